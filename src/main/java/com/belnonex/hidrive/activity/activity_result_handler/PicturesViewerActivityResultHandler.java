package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQueryObserver;

/**
 * Handles the return from the pictures viewer (request code 12, as FileInfoOpenController starts
 * it). RESULT_OK means a picture was deleted or rotated there, so the search runs again to show the
 * results as they are now.
 */
public class PicturesViewerActivityResultHandler implements ActivityResultHandler {
    private final SearchQueryObserver searchQueryObserver;

    public PicturesViewerActivityResultHandler(SearchQueryObserver searchQueryObserver) {
        this.searchQueryObserver = searchQueryObserver;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            searchQueryObserver.restartSearch();
            return true;
        }
        return false;
    }
}
