/*
 * Extracts a license key from a downloaded text body by joining the double-quoted segments and
 * turning literal backslash-n pairs into real line breaks. A blank result becomes null.
 */
package com.belnonex.hidrive.gallero.license_loader.license_gateway

import com.belnonex.hidrive.api.response.entity_response_transformer.ResponseTransformer
import okhttp3.ResponseBody

class GalleroLicenseResponseTransformer : ResponseTransformer<ResponseBody, String?> {

    override fun transform(response: ResponseBody): String? {
        val licenseString = String(response.bytes())
        // Joins the contents of all quoted segments; an unterminated quote discards the key
        var licenseKey = ""
        var openingSeparator = licenseString.indexOf(SEPARATOR)
        // For the body `x "AB" y "CD"`, the loop collects AB, then CD, giving ABCD. Text outside
        // the quotes is ignored.
        while (openingSeparator != -1) {
            val keyPartStart = openingSeparator + SEPARATOR.length
            val closingSeparator = licenseString.indexOf(SEPARATOR, keyPartStart)
            if (closingSeparator == -1) {
                licenseKey = ""
                break
            }
            licenseKey += licenseString.substring(keyPartStart, closingSeparator)
            // Starting the search after the closing quote stops that quote from being reused as
            // the next opening one.
            openingSeparator = licenseString.indexOf(SEPARATOR, closingSeparator + 1)
        }
        licenseKey = licenseKey.replace(ESCAPED_NEW_LINE, NEW_LINE)
        // A body with no quotes, only empty or whitespace segments, or an unterminated quote
        // yields null.
        return if (licenseKey.isNotBlank()) licenseKey else null
    }

    companion object {
        private const val SEPARATOR = "\""
        private const val ESCAPED_NEW_LINE = "\\n"
        private const val NEW_LINE = "\n"
    }

}
