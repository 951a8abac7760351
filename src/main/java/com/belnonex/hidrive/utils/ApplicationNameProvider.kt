/*
 * Abstracts how callers get one Int resource ID, so that implementations can be swapped.
 */
package com.belnonex.hidrive.utils

interface ApplicationNameProvider {
    fun getApplicationNameResId() : Int
}
