/*
 * Base64-encodes a string's UTF-8 bytes; NO_WRAP keeps the output on one line.
 */
package com.belnonex.hidrive.util

import android.util.Base64

class Base64Util {
    companion object {
        fun encodeToString(input: String): String {
            return Base64.encodeToString(input.toByteArray(), Base64.NO_WRAP)
        }
    }
}
