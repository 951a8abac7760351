/*
 * Holds two folder paths for comparison as a single predicate input.
 */
package com.belnonex.hidrive.encryption.camera_upload

data class FoldersBundle(val firstFolderPath: String, val secondFolderPath: String)
