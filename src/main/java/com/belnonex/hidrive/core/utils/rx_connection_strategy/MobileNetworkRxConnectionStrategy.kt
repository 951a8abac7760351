/*
 * Computes the same Wi-Fi and cellular flags as the default strategy, but emits a ConnectionInfo
 * only when one of them is true. Otherwise the Maybe ends with an error, so subscribers never see
 * a result with both flags false.
 */
package com.belnonex.hidrive.core.utils.rx_connection_strategy

import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.belnonex.hidrive.core.utils.RxConnectionInfo.ConnectionInfo
import com.belnonex.hidrive.core.utils.network.NetworkInfoIsAbsentException

import io.reactivex.Maybe

class MobileNetworkRxConnectionStrategy : RxConnectionStrategy {

    override fun handleConnection(networkInfo: NetworkInfo): Maybe<ConnectionInfo> {
        val wifiAvailable =
            networkInfo.type == ConnectivityManager.TYPE_WIFI && (networkInfo.isConnectedOrConnecting || networkInfo.isAvailable)
        val cellAvailable =
            networkInfo.type == ConnectivityManager.TYPE_MOBILE && (networkInfo.isConnectedOrConnecting || networkInfo.isAvailable)
        // Any other network type, or a Wi-Fi or mobile network that is neither connecting nor
        // available, ends the Maybe with NetworkInfoIsAbsentException.
        return if (wifiAvailable || cellAvailable) {
            Maybe.just(ConnectionInfo(wifiAvailable, cellAvailable))
        } else {
            Maybe.error(NetworkInfoIsAbsentException())
        }
    }
}
