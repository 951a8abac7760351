/*
 * Declares conversions of nullable numbers, booleans, strings and URL strings into non-null values
 * of matching type.
 */
package com.belnonex.hidrive.api.response.normalization

interface NormalizationStrategy {

    fun normalize(double: Double?): Double

    fun normalize(int: Int?): Int

    fun normalize(long: Long?): Long

    fun normalize(boolean: Boolean?): Boolean

    fun normalize(string: String?): String

    fun normalizeUrl(string: String?): String
}
