package com.belnonex.hidrive.views.search

import rx.Observable
import rx.Observer

/**
 * The search history's model: a request on loadSearchPatterns reads the stored patterns, an item
 * on saveSearchPattern stores it; either way the resulting list arrives on state. Requests are
 * handled between onStart and onStop.
 */
interface SearchHistoryModel {
    val state: Observable<State>
    val loadSearchPatterns: Observer<Any>
    val saveSearchPattern: Observer<SearchHistoryItem>

    fun onStart()
    fun onStop()

    data class State(val items: List<SearchHistoryItem>)
}
