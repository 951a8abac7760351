/*
 * Reports whether Google Play services can be used on this device: true only when the availability
 * check returns SUCCESS, and false for any other result code.
 */
package com.belnonex.hidrive.core.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServicesAvailability {

    public boolean available(Context context) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int availableResult = api.isGooglePlayServicesAvailable(context);
        return availableResult == ConnectionResult.SUCCESS;
    }
}
