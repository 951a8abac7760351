/*
 * Handles an activity result that carries a remote target folder path and passes that path to the
 * supplied action.
 */
package com.belnonex.hidrive.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

public class ChooseTargetUploadFolderActivityResultHandler implements ActivityResultHandler {

    private final ParamAction<String> resultAction;

    public ChooseTargetUploadFolderActivityResultHandler(ParamAction<String> resultAction) {
        this.resultAction = resultAction;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        if (canHandle(requestCode, resultCode, data)){
            // The action receives the path only after `canHandle` has confirmed it is non-null.
            resultAction.execute(RemoteTargetOperationsActivity.getResultPath(data));
            return true;
        }
        return false;
    }

    private boolean canHandle(int requestCode, int resultCode, Intent data){
        // The request code, a successful result, non-null data and a present result path must all
        // hold. Otherwise `handleResult` returns false and the result is left unhandled.
        return requestCode == 5010
                && resultCode == Activity.RESULT_OK
                && data != null
                && RemoteTargetOperationsActivity.getResultPath(data) != null;
    }
}
