/*
 * Pairs a search pattern string with the Source it searches.
 */
package com.belnonex.hidrive.views.entity_view.screen.search.query

data class SearchQuery(val source: Source, val pattern: String)
