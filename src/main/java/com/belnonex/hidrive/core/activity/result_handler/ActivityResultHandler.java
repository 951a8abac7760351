package com.belnonex.hidrive.core.activity.result_handler;

import android.content.Context;
import android.content.Intent;

/**
 * Handles the result of an activity started for result.
 */
public interface ActivityResultHandler {

    /**
     * @return true if this handler claimed the result
     */
    boolean handleResult(Context context, int requestCode, int resultCode, Intent data);
}
