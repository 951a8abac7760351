/*
 * Reports whether the active network, as given by ConnectivityManager, is a mobile one; a missing
 * service or missing active network is signalled by NetworkInfoIsAbsentException and turned into
 * false.
 */
package com.belnonex.hidrive.core.utils.availability;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnonex.hidrive.core.utils.network.NetworkInfoIsAbsentException;

public class MobileInternetAvailability implements Availability {
    private Context context;

    public MobileInternetAvailability(Context context) {
        this.context = context;
    }

    @Override
    public boolean available() {
        boolean mobileOnline = false;
        try {
            // Only the type is compared, so an active mobile network yields true whatever its
            // connection state, and false is returned whenever the active network has another
            // type.
            mobileOnline = getNetworkInfo(context).getType() == ConnectivityManager.TYPE_MOBILE;
        } catch (NetworkInfoIsAbsentException e) {}

        return mobileOnline;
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
