/*
 * Handles the result of request code 5001 by passing the string stored under the RESULT_URI extra
 * to the success action.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

public class ImportFilesForUploadResultHandler implements ActivityResultHandler {
    private static final int REQUEST_LOAD_FILE = 5001;
    /**
     * The picking screen must put its result under this extra key; a result without it is not
     * handled.
     */
    private static final String KEY_IMPORTED_FILES = "RESULT_URI";

    private final ParamAction<String> success;

    public ImportFilesForUploadResultHandler(@NonNull ParamAction<String> success) {
        this.success = success;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        if (canHandle(requestCode, resultCode, data)) {
            handlePickedFiles(data);
            return true;
        } else {
            return false;
        }
    }

    private boolean canHandle(int requestCode, int resultCode, Intent data) {
        // The request code, an OK result, a non-null intent and the extra are all required.
        // Otherwise the method returns false and success is not called.
        return requestCode == REQUEST_LOAD_FILE
                && resultCode == Activity.RESULT_OK
                && data != null
                && data.hasExtra(KEY_IMPORTED_FILES);
    }

    private void handlePickedFiles(@NonNull Intent data) {
        // The extra is passed on exactly as stored, as a single string, without any parsing.
        success.execute(data.getStringExtra(KEY_IMPORTED_FILES));
    }
}
