/*
 * Contract for loading search history as an RxJava 1 Observable and saving the whole list back.
 */
package com.belnonex.hidrive.views.search.repository

import com.belnonex.hidrive.views.search.SearchHistoryItem

import rx.Observable

interface SearchHistoryRepository {
    fun loadHistoryItems(): Observable<List<SearchHistoryItem>>
    fun saveHistoryItems(historyItems: List<SearchHistoryItem>)
}
