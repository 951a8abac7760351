/*
 * Small File helpers: delete only when present, and create missing parent directories, yielding
 * null when there is no parent.
 */
package com.belnonex.hidrive.core.utils.kotlin.extension

import java.io.File

fun File.deleteIfExists() {
    if (exists()) {
        delete()
    }
}

fun File.makeParentDirsIfNotExists(): Unit? =
    this.parentFile?.let { parentDir ->
        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }
    }
