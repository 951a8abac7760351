/*
 * Contract for turning a content value into a local file, or null.
 */
package com.belnonex.hidrive.bll.cached_file_provider

import java.io.File

interface CachedFileProvider<Content> {
    fun provide(content: Content): File?
}
