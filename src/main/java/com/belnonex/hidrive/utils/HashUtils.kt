/*
 * Returns a string's SHA-1 digest over its UTF-8 bytes as uppercase hex.
 */
package com.belnonex.hidrive.utils

import java.security.MessageDigest

class HashUtils {
  fun sha1(input : String) : String = hashString("SHA-1", input)

  private fun hashString(type : String, input : String) : String {
    val HEX_CHARS = "0123456789ABCDEF"
    val bytes = MessageDigest.getInstance(type).digest(input.toByteArray())
    val result = StringBuilder(bytes.size * 2)

    bytes.forEach {
      val i = it.toInt()
      // Masking after the shift drops sign extension: byte -1 gives i=-1, high nibble 15, so "FF".
      result.append(HEX_CHARS[i shr 4 and 0x0f])
      result.append(HEX_CHARS[i and 0x0f])
    }

    return result.toString()
  }
}
