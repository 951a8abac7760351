package com.belnonex.hidrive.core.activity.result_handler;

import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

/**
 * Offers a result to its handlers in order; the first handler that claims it ends the search.
 */
public class CompositeActivityResultHandler implements ActivityResultHandler {

    private final List<ActivityResultHandler> handlers;

    public CompositeActivityResultHandler(ActivityResultHandler... handlers) {
        this.handlers = Arrays.asList(handlers);
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        for (ActivityResultHandler handler : handlers) {
            if (handler.handleResult(context, requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
