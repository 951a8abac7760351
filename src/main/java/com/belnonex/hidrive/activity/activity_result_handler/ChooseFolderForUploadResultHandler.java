/*
 * Handles the result of the remote folder chooser started with request code 5002. It delegates
 * parsing to RemoteChooserActivity and gives that activity the success action, which takes a
 * ChooserItemType.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.activity.clipboard.RemoteChooserActivity;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemType;

public class ChooseFolderForUploadResultHandler implements ActivityResultHandler {
    /**
     * This must match the request code used when the chooser was started, because results with
     * other codes are left to other handlers.
     */
    private static final int REQUEST_LOAD_IMPORT = 5002;

    private final ParamAction<ChooserItemType> success;

    public ChooseFolderForUploadResultHandler(@NonNull ParamAction<ChooserItemType> success) {
        this.success = success;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        if (canHandle(requestCode, resultCode, data)) {
            // Parsing is delegated to the chooser activity, which owns the result format.
            RemoteChooserActivity.parseActivityResult(data, resultCode, success);
            return true;
        } else {
            return false;
        }
    }

    private boolean canHandle(int requestCode, int resultCode, Intent data) {
        // A null intent or any result other than OK makes this return false, so a cancelled
        // chooser is not consumed here.
        return requestCode == REQUEST_LOAD_IMPORT
                && resultCode == Activity.RESULT_OK
                && data != null;
    }
}
