/*
 * Reports network availability from the active network info of the system connectivity service. A
 * missing service and a missing active network both surface as a checked exception, which
 * available() maps to false.
 */
package com.syvera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkAvailability implements Availability {

    private final Context context;

    public NetworkAvailability(Context context) {
        this.context = context;
    }

    @Override
    public boolean available() {
        try {
            NetworkInfo networkInfo = getNetworkInfo(context);
            // A network that is still connecting also counts as available, not only a connected
            // one.
            return networkInfo.isConnectedOrConnecting();
        } catch (NetworkInfoIsAbsentException ignore) {
            return false;
        }

    }

    private NetworkInfo getNetworkInfo(Context context) throws NetworkInfoIsAbsentException {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info != null) {
                return info;
            }
        }

        // Reached when either the connectivity service or its active network info is null.
        throw new NetworkInfoIsAbsentException();
    }
}
