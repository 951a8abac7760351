/*
 * Keeps the search history as one JSON string in the preference settings, using a single Gson
 * instance to convert it in both directions.
 */
package com.belnonex.hidrive.views.search.repository

import com.google.gson.Gson
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.views.search.SearchHistoryItem
import rx.Observable

class SearchHistoryRepositoryImpl : SearchHistoryRepository {

    private val gson = Gson()

    /**
     * The stored string is read when this method is called, not on subscribe; if Gson yields null,
     * an empty array is used so subscribers get an empty list.
     */
    override fun loadHistoryItems(): Observable<List<SearchHistoryItem>> {
        return Observable
                .just(PreferenceSettingsManager.getSearchHistoryItems())
                .map { json ->
                    gson.fromJson(json, Array<SearchHistoryItem>::class.java) ?: arrayOf()
                }
                .flatMap { Observable.just(it.toList()) }
    }

    /**
     * Replaces the whole stored history with the serialized list.
     */
    override fun saveHistoryItems(historyItems: List<SearchHistoryItem>) {
        PreferenceSettingsManager.setSearchHistoryItems(gson.toJson(historyItems))
    }
}
