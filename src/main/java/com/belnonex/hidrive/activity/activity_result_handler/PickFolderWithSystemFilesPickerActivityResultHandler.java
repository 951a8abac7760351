/*
 * Turns the result of a folder pick into a DocumentFile tree and passes it to the success
 * callback. When no result Intent comes back, it calls the fail callback instead. The request code
 * given to the constructor decides which results this handler claims.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.content.Context;
import android.content.Intent;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

public class PickFolderWithSystemFilesPickerActivityResultHandler implements ActivityResultHandler {
    private final Action fail;
    private final ParamAction<DocumentFile> success;
    private final int requestCode;

    public PickFolderWithSystemFilesPickerActivityResultHandler(int requestCode, ParamAction<DocumentFile> success, Action fail) {
        this.requestCode = requestCode;
        this.success = success;
        this.fail = fail;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes so that other handlers can take those results.
        if (this.requestCode != requestCode) {
            return false;
        }
        // A null Intent counts as failure. The resultCode is never checked, so only missing data
        // leads to fail.
        if (data == null) {
            fail.execute();
        } else {
            DocumentFile tree = DocumentFile.fromTreeUri(context, data.getData());
            success.execute(tree);
        }
        return true;
    }
}
