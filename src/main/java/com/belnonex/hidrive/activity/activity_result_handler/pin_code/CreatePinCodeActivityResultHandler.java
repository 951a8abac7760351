/*
 * Claims results for request code 7001 and maps the result code to a callback. RESULT_CANCELED
 * runs the canceled action and SetPinCodeActivity.PIN_CODE_CREATED runs the pin-code-created
 * action. Any other result code is only logged as a warning.
 */
package com.belnonex.hidrive.activity.activity_result_handler.pin_code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.password.SetPinCodeActivity;

public class CreatePinCodeActivityResultHandler implements ActivityResultHandler {
    private final Action pinCodeCreated;
    private final Action canceled;

    public CreatePinCodeActivityResultHandler(Action pinCodeCreated, Action canceled) {
        this.pinCodeCreated = pinCodeCreated;
        this.canceled = canceled;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        // Every 7001 result returns true, even one with an unknown result code, so no later
        // handler sees it.
        if (!canHandle(requestCode)) return false;
        parseResult(resultCode);
        return true;
    }

    private void parseResult(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                canceled.execute();
                break;
            case SetPinCodeActivity.PIN_CODE_CREATED:
                pinCodeCreated.execute();
                break;
            // Neither callback runs for unknown codes, and the caller gets no signal beyond the
            // log entry.
            default:
                Log.w(CreatePinCodeActivityResultHandler.class.getSimpleName(), "Unknown ResultCode: " + String.valueOf(resultCode));
                break;
        }
    }

    private boolean canHandle(int requestCode) {
        return requestCode == 7001;
    }
}
