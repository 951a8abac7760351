/*
 * Claims results for request code 7003 and routes each result code to one of three callbacks.
 * RESULT_CANCELED goes to canceled, PinCodeActivity.ACCESS_GRANTED to accessGranted and
 * PinCodeActivity.ACCESS_DENIED to accessDenied. Other codes are only logged.
 */
package com.belnonex.hidrive.activity.activity_result_handler.pin_code;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.base.PinCodeActivity;

public class UnlockPinCodeActivityResultHandler implements ActivityResultHandler {
    private final Action accessGranted;
    private final Action accessDenied;
    private final Action canceled;

    public UnlockPinCodeActivityResultHandler(Action accessGranted, Action accessDenied, Action canceled) {
        this.accessGranted = accessGranted;
        this.accessDenied = accessDenied;
        this.canceled = canceled;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        // A matching request code always returns true, including for unknown result codes, so the
        // result is not passed on.
        if (!canHandle(requestCode)) return false;
        parseResult(resultCode);
        return true;
    }

    /**
     * The granted and denied constants come from PinCodeActivity, while the create and edit
     * handlers use SetPinCodeActivity.
     */
    private void parseResult(int resultCode) {
        switch (resultCode) {
            case Activity.RESULT_CANCELED:
                canceled.execute();
                break;
            case PinCodeActivity.ACCESS_GRANTED:
                accessGranted.execute();
                break;
            case PinCodeActivity.ACCESS_DENIED:
                accessDenied.execute();
                break;
            // Unknown codes run no callback, so a caller waiting for one of the three outcomes
            // gets nothing.
            default:
                Log.w(UnlockPinCodeActivityResultHandler.class.getSimpleName(), "Unknown ResultCode: " + String.valueOf(resultCode));
                break;
        }
    }

    private boolean canHandle(int requestCode) {
        return requestCode == 7003;
    }
}
