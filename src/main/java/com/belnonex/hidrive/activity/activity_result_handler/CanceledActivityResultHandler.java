/*
 * Result handler that runs the given action for any RESULT_CANCELED result, whatever its request
 * code.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.Action;

public class CanceledActivityResultHandler implements ActivityResultHandler {
    private final Action success;

    public CanceledActivityResultHandler(Action success) {
        this.success = success;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent intent) {
        // The handler returns true only for cancellations, which tells the caller that the result
        // was consumed.
        boolean canceled = resultCode == Activity.RESULT_CANCELED;
        if (canceled) {
            success.execute();
        }

        return canceled;
    }
}
