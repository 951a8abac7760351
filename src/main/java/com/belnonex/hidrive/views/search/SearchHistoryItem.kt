package com.belnonex.hidrive.views.search

/**
 * A search pattern the user ran, with the time (ms since the epoch) it was last run. Stored as
 * JSON by the search history repository.
 */
data class SearchHistoryItem(val searchPattern: String, val creationDate: Long)
