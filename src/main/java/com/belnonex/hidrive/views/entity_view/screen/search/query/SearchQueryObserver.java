package com.belnonex.hidrive.views.entity_view.screen.search.query;

/**
 * Receives query updates and a separate signal when the query is cleared.
 */
public interface SearchQueryObserver {

    void onSearchQueryChanged(SearchQuery searchQuery);

    void onSearchQueryCleared();
}
