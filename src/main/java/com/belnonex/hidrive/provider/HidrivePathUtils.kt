/*
 * Declares path helpers for finding a path's parent and testing for the root folder.
 */
package com.belnonex.hidrive.provider

interface HidrivePathUtils {
    fun getParentPath(path: String): String
    fun isRootFolder(path: String): Boolean
}
