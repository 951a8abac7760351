/*
 * Formats byte counts as whole decimal megabytes, with one million bytes per megabyte.
 */
package com.belnonex.hidrive.tracking.webtrek

class SessionUtils {
    private val BYTES_IN_MEGABYTE = 1000000f

    fun formatSize(size: Long): String {
        // For example, 2,500,000 bytes gives 2.5, which rounds to "3".
        return Math.round((size.toFloat() / BYTES_IN_MEGABYTE)).toString()
    }
}
