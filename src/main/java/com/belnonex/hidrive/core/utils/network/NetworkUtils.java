/*
 * Reads the active network from the system connectivity service and reports whether it is
 * connected and whether it is Wi-Fi or mobile. Every check goes through one helper that returns
 * null when the service or an active network is missing, and each caller treats null as offline.
 */
package com.belnonex.hidrive.core.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.Nullable;

/**
 * The state of the device's network connection.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * @return true if the active network is connected
     */
    public static boolean isOnline(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Same as {@link #isOnline(Context)}.
     */
    public static boolean isConnected(Context context) {
        return isOnline(context);
    }

    /**
     * @return true if the active network is a connected Wi-Fi network
     */
    public static boolean isWiFiInternetAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static NetworkStateBundle getNetworkStateBundle(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        boolean online = info != null && info.isConnected();
        // Wi-Fi and mobile can only be true when online; for example, a connected Wi-Fi network
        // gives (true, true, false), a connected network of another type gives (true, false,
        // false), and no network gives all false.
        boolean wifi = online && info.getType() == ConnectivityManager.TYPE_WIFI;
        boolean mobile = online && info.getType() == ConnectivityManager.TYPE_MOBILE;
        return new NetworkStateBundle(online, wifi, mobile);
    }

    @Nullable
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
