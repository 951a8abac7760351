/*
 * Reports whether the active network, as returned by ConnectivityManager, has the Wi-Fi type; when
 * the service or active network info is absent, the helper's NetworkInfoIsAbsentException is
 * swallowed and false results.
 */
package com.belnonex.hidrive.core.utils.availability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnonex.hidrive.core.utils.network.NetworkInfoIsAbsentException;

public class WifiAvailability implements Availability {
    private Context context;

    public WifiAvailability(Context context) {
        this.context = context;
    }

    @Override
    public boolean available() {
        boolean wifiConnected = false;
        try {
            // Only the type is checked, not the connection state; any other active type, such as
            // mobile, gives false.
            wifiConnected = getNetworkInfo(context).getType() == ConnectivityManager.TYPE_WIFI;
        } catch (NetworkInfoIsAbsentException e) {}
        return wifiConnected;
    }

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
