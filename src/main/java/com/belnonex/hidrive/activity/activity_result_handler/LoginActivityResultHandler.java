/*
 * Runs the success action when the login screen, started with request code 6000, returns
 * RESULT_OK.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.Action;

public class LoginActivityResultHandler implements ActivityResultHandler {
    private static final int REQUEST_CODE_LOGIN_ACTIVITY = 6000;

    private Action success;

    public LoginActivityResultHandler(Action success) {
        this.success = success;
    }


    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        if (canHandle(requestCode, resultCode)) {
            this.success.execute();
            return true;
        } else {
            return false;
        }
    }

    private boolean canHandle(int requestCode, int resultCode) {
        // A cancelled or failed login returns false and leaves the result for other handlers. The
        // intent is never read.
        return requestCode == REQUEST_CODE_LOGIN_ACTIVITY && resultCode == Activity.RESULT_OK;
    }
}
