package com.belnonex.hidrive.views.entity_view.pagination

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel
import io.reactivex.Observable

/**
 * The model of a list loaded page by page: the list asks for the items it is about to show, and
 * the model may ask the list to scroll to a position (e.g. to keep the item in view after a
 * reload).
 */
interface IPagedFilesViewModel<T> : IFilesViewModel {
    fun loadRange(offset: Int, limit: Int)

    fun scrollToPositionEvent(): Observable<Int>
}
