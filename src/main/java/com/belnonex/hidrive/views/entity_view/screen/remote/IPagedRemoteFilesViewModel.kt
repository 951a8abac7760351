package com.belnonex.hidrive.views.entity_view.screen.remote

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

import io.reactivex.Observable

/**
 * Adds paged loading and a stream of list positions to scroll to.
 */
interface IPagedRemoteFilesViewModel<T> : IFilesViewModel {
    /**
     * Load items in range
     */
    fun loadRange(offset: Int, limit: Int)

    /**
     * Scroll to position event.
     */
    fun scrollToPositionEvent(): Observable<Int>
}
