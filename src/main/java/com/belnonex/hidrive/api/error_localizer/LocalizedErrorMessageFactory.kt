/*
 * Contract for turning any Throwable into a localized message string.
 */
package com.belnonex.hidrive.api.error_localizer

interface LocalizedErrorMessageFactory {
    fun getLocalizedMessage(error: Throwable):String
}
