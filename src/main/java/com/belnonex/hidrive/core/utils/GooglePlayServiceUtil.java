package com.belnonex.hidrive.core.utils;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Checks that Google Play services can be used.
 */
public final class GooglePlayServiceUtil {

    private GooglePlayServiceUtil() {
    }

    /**
     * If Play services are missing or outdated and the user can fix that, shows the system dialog
     * that leads there; its result comes back to {@code activity} with {@code requestCode}.
     *
     * @return true if Play services are available
     */
    public static boolean checkAvailabilityAndShowErrorDialogIfNeeded(Activity activity, int requestCode) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result = api.isGooglePlayServicesAvailable(activity);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }
        if (api.isUserResolvableError(result)) {
            Dialog dialog = api.getErrorDialog(activity, result, requestCode);
            if (dialog != null) {
                dialog.show();
            }
        }
        return false;
    }
}
