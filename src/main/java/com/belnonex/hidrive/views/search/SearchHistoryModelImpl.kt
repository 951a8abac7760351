/*
 * Keeps a capped, newest-first list of search history items and publishes it through the state
 * subject. A load request fetches items from the repository, sorts and trims them, and emits them
 * as new state. A save request skips blank patterns, merges the item into the current state's
 * list, sorts it, persists it and emits it. onStart wires both streams and onStop clears them, so
 * signals sent outside that window are not handled.
 */
package com.belnonex.hidrive.views.search

import com.belnonex.hidrive.views.search.repository.SearchHistoryRepository
import rx.Observable
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription

class SearchHistoryModelImpl(
    defaultState: SearchHistoryModel.State,
    private val capacity: Int,
    private val searchHistoryRepository: SearchHistoryRepository
) : SearchHistoryModel {

    override val state = BehaviorSubject.create(defaultState)
    override val loadSearchPatterns = PublishSubject.create<Any>()
    override val saveSearchPattern = PublishSubject.create<SearchHistoryItem>()

    private val compositeSubscription = CompositeSubscription()

    override fun onStart() {
        compositeSubscription.addAll(
            loadSearchPatterns
                .flatMap { loadSortedHistoryItemsObservable() }
                .subscribeOn(Schedulers.io())
                .subscribe { state.onNext(SearchHistoryModel.State(it)) },
            saveSearchPattern
                .filter { !it.searchPattern.isBlank() }
                .flatMap { savePatternObservable(it) }
                .observeOn(Schedulers.io())
                .subscribe { state.onNext(SearchHistoryModel.State(it)) }
        )
    }

    override fun onStop() {
        compositeSubscription.clear()
    }

    private fun loadSortedHistoryItemsObservable(): Observable<List<SearchHistoryItem>> {
        return searchHistoryRepository
            .loadHistoryItems()
            .map { it.sort() }
    }

    private fun savePatternObservable(historyItem: SearchHistoryItem): Observable<List<SearchHistoryItem>> {
        // take(1) reads only the current snapshot, so each save produces one list and then
        // completes.
        return state.take(1)
            .map { it.items.toMutableList() }
            .map {
                // Removing entries with the same pattern keeps patterns unique; saving "a" into
                // [a(old), b] yields [a(new), b].
                it.removeAll { item: SearchHistoryItem -> item.searchPattern == historyItem.searchPattern }
                it.add(0, historyItem)
                it.toList()
            }
            .map { it.sort() }
            .doOnNext { searchHistoryRepository.saveHistoryItems(it) }
    }

    /**
     * Sorts newest first by creationDate, then keeps at most capacity items; with capacity 3 and
     * four items, the oldest is dropped.
     */
    private fun List<SearchHistoryItem>.sort() = sortedByDescending { it.creationDate }.take(capacity)
}
