/*
 * Requests write-external-storage permission through PermissionsController with a listener. It
 * runs the success action if permission is granted and the fail action if denied. The outcome
 * arrives through the listener callbacks rather than when execute returns, so callers must not
 * assume either action has run yet.
 */
package com.belnonex.hidrive.actions.permission;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.SuccessFailAction;

public class AskPermissionsToWriteExternalStorageAction extends SuccessFailAction {

    public AskPermissionsToWriteExternalStorageAction(Action success, Action fail) {
        super(success, fail);
    }

    @Override
    public void execute() {
        PermissionsController.checkPermissionWithListener(AppContextWrapper.create().getContext(), new DownloadFilesPermissionListener(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Non-static inner class so it can reach the success and fail actions inherited by the
     * enclosing SuccessFailAction.
     */
    private class DownloadFilesPermissionListener extends BasePermissionListener {

        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            success.execute();
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            fail.execute();
        }
    }
}
