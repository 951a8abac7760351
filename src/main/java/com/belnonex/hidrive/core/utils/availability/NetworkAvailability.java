/*
 * Reports whether the device's active network is connected or still connecting, falling back to
 * false when ConnectivityManager or its active network info is unavailable.
 */
package com.belnonex.hidrive.core.utils.availability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnonex.hidrive.core.utils.network.NetworkInfoIsAbsentException;

public class NetworkAvailability implements Availability {
    private Context context;

    public NetworkAvailability(Context context) {
        this.context = context;
    }

    @Override
    public boolean available() {
        boolean networkConnected = false;
        try {
            // A network still in the connecting state counts as available; the network's type is
            // not checked.
            networkConnected = getNetworkInfo(context).isConnectedOrConnecting();
        } catch (NetworkInfoIsAbsentException e) {
            networkConnected = false;
        }
        return networkConnected;
    }

    /**
     * Throws rather than returning null, so both absent cases reach the single catch in
     * available().
     */
    private NetworkInfo getNetworkInfo(Context context) throws NetworkInfoIsAbsentException {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if(activeNetwork != null) {
                return activeNetwork;
            }
        }
        throw new NetworkInfoIsAbsentException();
    }

}
