/*
 * Dialog fragment that creates the custom controller dialog and keeps a reference to it, so that
 * configuration changes re-run the preview layout.
 */
package com.belnonex.hidrive.chromecast.castdialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

public class HiDriveMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {
    HiDriveMediaRouteControllerDialog hiDriveMediaRouteControllerDialog;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Needs onCreateControllerDialog to have run first, since the field is null until then.
        hiDriveMediaRouteControllerDialog.updateView();
    }

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        // The reference is kept so that onConfigurationChanged can reach this dialog's updateView.
        hiDriveMediaRouteControllerDialog = new HiDriveMediaRouteControllerDialog(context);
        return hiDriveMediaRouteControllerDialog;
    }
}
