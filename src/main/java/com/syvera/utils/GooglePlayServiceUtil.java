/*
 * Checks whether Google Play services are usable on the device. When they are not, but the problem
 * is one the user can fix, it shows the library's error dialog on the given activity with the
 * given request code.
 */
package com.syvera.utils;

import android.app.Activity;

import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServiceUtil {

    /**
     * @param activity     Activity that will be used for Dialog creating
     * @param requestCode  requestCode from activity.
     */
    public static void checkAvailabilityAndShowErrorDialogIfNeeded(Activity activity,
                                                                   int requestCode) {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int isGooglePlayServicesAvailable = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        // Any status other than SUCCESS counts as a problem; errors the user cannot resolve are
        // left silent, with no dialog.
        if (isGooglePlayServicesAvailable != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(isGooglePlayServicesAvailable)) {
                // Skips the dialog when the activity is finishing or destroyed, so no dialog is
                // attached to an activity that is going away.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    googleApiAvailability.getErrorDialog(
                            activity,
                            isGooglePlayServicesAvailable,
                            requestCode
                    ).show();
                }
            }
        }
    }
}
