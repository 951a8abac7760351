package com.belnonex.hidrive.api.response.normalization

import java.net.URLDecoder

/**
 * A missing value becomes 0, false or the empty string. Paths and names come percent-encoded from
 * the server: normalizeUrl decodes them ("+" stays a plus sign).
 */
class NormalizationStrategyImpl : NormalizationStrategy {

    override fun normalize(double: Double?): Double = double ?: 0.0

    override fun normalize(int: Int?): Int = int ?: 0

    override fun normalize(long: Long?): Long = long ?: 0L

    override fun normalize(boolean: Boolean?): Boolean = boolean ?: false

    override fun normalize(string: String?): String = string ?: ""

    override fun normalizeUrl(string: String?): String =
        if (string.isNullOrEmpty()) "" else try {
            URLDecoder.decode(string.replace("+", "%2B"), "UTF-8")
        } catch (e: IllegalArgumentException) {
            // Not percent-encoded after all (e.g. a lone "%"): kept as it came.
            string
        }
}
