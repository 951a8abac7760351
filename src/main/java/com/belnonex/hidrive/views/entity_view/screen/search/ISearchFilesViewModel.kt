/*
 * Defines what a search screen view model adds to IFilesViewModel for driving a query and keeping
 * its results current.
 */
package com.belnonex.hidrive.views.entity_view.screen.search

import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.views.filemanager.entity_view.IFilesViewModel
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQuery

interface ISearchFilesViewModel<T> : IFilesViewModel {
    fun restartSearch()
    fun changeSearchQuery(query: SearchQuery)
    fun setLatestResultOutdated()
    fun updateItem(updatedFile: RemoteFileInfo)
}
