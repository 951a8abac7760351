/*
 * Generic handler for a folder picker whose request code is chosen by the caller. A matching
 * result goes to the success action with the raw intent when it is OK, and to the fail action
 * otherwise; a result with any other request code is left unhandled.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

public class PickFolderWithApplicationFilesPickerActivityResultHandler implements ActivityResultHandler {
    private final ParamAction<Intent> success;
    private final Action fail;
    /**
     * The request code is set per instance, so several instances can coexist with different codes.
     */
    private final int requestCode;

    public PickFolderWithApplicationFilesPickerActivityResultHandler(int requestCode,
                                                                     @NonNull ParamAction<Intent> success,
                                                                     @NonNull Action fail) {
        this.requestCode = requestCode;
        this.success = success;
        this.fail = fail;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        if(requestCode == this.requestCode) {
            if(resultCode == Activity.RESULT_OK) {
                // The intent is passed through without any parsing.
                success.execute(data);
            } else {
                // Any code other than OK, including custom codes, counts as a failure.
                fail.execute();
            }
            return true;
        } else {
            return false;
        }
    }
}
