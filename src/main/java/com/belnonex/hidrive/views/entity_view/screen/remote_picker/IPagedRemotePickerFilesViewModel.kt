/*
 * Extends IFilesViewModel with one paged-loading call that takes an offset and a limit.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker

import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel

interface IPagedRemotePickerFilesViewModel<T> : IFilesViewModel {

    fun loadRange(offset: Int, limit: Int)

}
