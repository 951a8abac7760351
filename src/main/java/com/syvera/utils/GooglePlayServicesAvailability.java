/*
 * Reports whether Google Play services are usable for a context, treating any status but SUCCESS
 * as unavailable. Unlike Availability implementations, it takes the context on each call.
 */
package com.syvera.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public class GooglePlayServicesAvailability {

    public boolean available(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        return (googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);
    }

}
