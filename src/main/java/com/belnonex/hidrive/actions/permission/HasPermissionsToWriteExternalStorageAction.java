/*
 * Checks, without prompting the user, whether write-external-storage permission is already
 * granted, using the application context. It runs the success action if so and the fail action
 * otherwise, choosing the branch synchronously inside execute.
 */
package com.belnonex.hidrive.actions.permission;

import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.SuccessFailAction;

public class HasPermissionsToWriteExternalStorageAction extends SuccessFailAction{

    public HasPermissionsToWriteExternalStorageAction(Action success, Action fail) {
        super(success, fail);
    }

    @Override
    public void execute() {
        if (PermissionsController.isPermissionGranted(AppContextWrapper.create().getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
            success.execute();
        else
            fail.execute();
    }
}
