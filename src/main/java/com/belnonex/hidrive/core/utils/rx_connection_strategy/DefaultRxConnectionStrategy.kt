/*
 * Maps a single NetworkInfo to a ConnectionInfo holding Wi-Fi and cellular flags, and always emits
 * it, even when both flags are false.
 */
package com.belnonex.hidrive.core.utils.rx_connection_strategy

import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.belnonex.hidrive.core.utils.RxConnectionInfo.ConnectionInfo

import io.reactivex.Maybe

class DefaultRxConnectionStrategy : RxConnectionStrategy {
    override fun handleConnection(networkInfo: NetworkInfo): Maybe<ConnectionInfo> {
            // A network counts when it is connected, connecting or merely reported available.
            // Because one NetworkInfo has a single type, at most one of the two flags can be true.
            val wifiAvailable =
                networkInfo.type == ConnectivityManager.TYPE_WIFI && (networkInfo.isConnectedOrConnecting || networkInfo.isAvailable)
            val cellAvailable =
                networkInfo.type == ConnectivityManager.TYPE_MOBILE && (networkInfo.isConnectedOrConnecting || networkInfo.isAvailable)
            return Maybe.just(ConnectionInfo(wifiAvailable, cellAvailable))
    }
}
