/*
 * Extends IFilesViewModel so callers can request a page of items by offset and limit.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

interface IPagedPublicFilesViewModel<T> : IFilesViewModel {
    /**
     * Load items in range
     */
    fun loadRange(offset: Int, limit: Int)
}
