/*
 * Action that opens the external app described by a ResolveInfo and waits for its result.
 */
package com.belnonex.hidrive.views.upload;

import android.app.Activity;
import android.content.pm.ResolveInfo;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.manager.FileProcessingManager;

public class UploadFromExternalAppCommand implements Action {

    private Activity activity;
    private final int requestCode;
    private ResolveInfo resolveInfo;

    public UploadFromExternalAppCommand(Activity activity, int requestCode, ResolveInfo resolveInfo) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public void execute() {
        // The ResolveInfo's activityInfo is turned into the launch intent; the result returns to
        // the stored activity's onActivityResult with requestCode, which the caller must match.
        activity.startActivityForResult(FileProcessingManager.getAppByPackageItemInfo(resolveInfo
                                                                                              .activityInfo), requestCode);
    }
}
