/*
 * Observer whose methods do nothing; the shared INSTANCE can be passed wherever a
 * SearchQueryObserver is required but no reaction is wanted.
 */
package com.belnonex.hidrive.views.entity_view.screen.search.query;

public class NullSearchQueryObserver implements SearchQueryObserver {

    public static final SearchQueryObserver INSTANCE = new NullSearchQueryObserver();

    private NullSearchQueryObserver() {
    }

    @Override
    public void onSearchQueryChanged(SearchQuery searchQuery) {

    }

    @Override
    public void onSearchQueryCleared() {

    }

    @Override
    public void restartSearch() {

    }
}
