package com.belnonex.hidrive.views.entity_view.screen.search.query;

/**
 * Receives query updates, a separate signal when the query is cleared, and requests to run the
 * query again.
 */
public interface SearchQueryObserver {

    void onSearchQueryChanged(SearchQuery searchQuery);

    void onSearchQueryCleared();

    /**
     * Runs the current query again, e.g. after files of the results were changed elsewhere.
     */
    void restartSearch();
}
