/*
 * Supplies a custom controller dialog to media-route code, while chooser dialog creation stays
 * with the base factory.
 */
package com.belnonex.hidrive.chromecast.castdialog;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

public class HiDriveMediaRouteDialogFactory extends MediaRouteDialogFactory {

    @NonNull
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        // Each call builds a fresh fragment instance.
        return new HiDriveMediaRouteControllerDialogFragment();
    }

}
