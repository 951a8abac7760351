/*
 * Calls the success callback only when request code 2002 comes back with RESULT_OK.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.Action;

public class TakePhotoFromCameraActivityResultHandler implements ActivityResultHandler {
    private final Action success;

    public TakePhotoFromCameraActivityResultHandler(Action success) {
        this.success = success;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        // Returns false for any other request code, and for a 2002 result that is not OK, so the
        // result stays unclaimed. The Intent is never read.
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            success.execute();
            return true;
        }
        return false;
    }
}
