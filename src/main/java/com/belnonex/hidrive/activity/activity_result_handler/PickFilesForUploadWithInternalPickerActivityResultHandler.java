/*
 * Handles the app's own local file picker, request code 2001. On RESULT_OK with an intent, the
 * URIs come from UploadLocalFilesActivity.getDataForUpload and go to the success action. An OK
 * result without an intent reports the unsupported-source string to the fail action instead.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.filebrowser.UploadLocalFilesActivity;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

import java.util.ArrayList;
import java.util.List;

public class PickFilesForUploadWithInternalPickerActivityResultHandler implements ActivityResultHandler {
    private static final int REQUEST_LOAD_FILE_BY_STRATO = 2001;

    private final ParamAction<List<Uri>> success;
    private final ParamAction<Integer> fail;

    public PickFilesForUploadWithInternalPickerActivityResultHandler(@NonNull ParamAction<List<Uri>> success,
                                                                     @NonNull ParamAction<Integer> fail) {
        this.success = success;
        this.fail = fail;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        // The method returns true whenever the code and result match, even when the fail action is
        // the one taken.
        if (resultCanBeHandled(requestCode, resultCode)) {
            handlePickLocalFiles(data);
            return true;
        } else {
            return false;
        }
    }

    private void handlePickLocalFiles(Intent data) {
        if (data != null) {
            // Unpacking is delegated to the picker activity that built the intent.
            ArrayList<Uri> uris = UploadLocalFilesActivity.getDataForUpload(data);
            success.execute(uris);
        } else {
            // The fail action receives a string resource id, not the text itself.
            fail.execute(R.string.unsupported_source);
        }
    }

    private boolean resultCanBeHandled(int requestCode, int resultCode) {
        return requestCode == REQUEST_LOAD_FILE_BY_STRATO
                && resultCode == Activity.RESULT_OK;
    }
}
