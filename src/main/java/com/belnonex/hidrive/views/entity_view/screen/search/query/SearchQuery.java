/*
 * Holds the path and pattern of one search in final fields set once.
 */
package com.belnonex.hidrive.views.entity_view.screen.search.query;

public class SearchQuery {

    public final String path;

    public final String pattern;

    public SearchQuery(String path, String pattern) {
        this.path = path;
        this.pattern = pattern;
    }
}
