/*
 * Polls the device's connection state on a fixed timer and reduces each reading to WiFi, Cellular
 * or None.
 */
package com.belnonex.hidrive.backup.general.connection_info

import com.syvera.general.connection_info.ConnectionInfo
import com.syvera.general.connection_info.ConnectionInfoProvider
import com.belnonex.hidrive.core.utils.RxConnectionInfo
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class ConnectionInfoProviderImpl @JvmOverloads constructor(
    private val rxConnectionInfo: RxConnectionInfo,
    private val refreshInterval: Long = 5000L
) : ConnectionInfoProvider {
    
    /**
     * The interval fires at once and then every refreshInterval milliseconds, so with the 5000
     * default readings come at 0, 5 and 10 seconds. A failed lookup becomes an all-false reading
     * instead of ending the stream, so it maps to None.
     */
    override fun provide(): Observable<ConnectionInfo> = Observable
            .interval(0, refreshInterval, TimeUnit.MILLISECONDS)
            .flatMap { _ -> rxConnectionInfo.connectionInfo
                    .onErrorReturn { RxConnectionInfo.ConnectionInfo(false, false) }
                    .toObservable()
            }
            .map(this::transformToConnectionInfo)
    
    /**
     * WiFi is checked first, so a reading with both WiFi and mobile enabled yields WiFi.
     */
    private fun transformToConnectionInfo(connectionInfo: RxConnectionInfo.ConnectionInfo): ConnectionInfo =
            when {
                connectionInfo.wifiEnabled() -> ConnectionInfo.WiFi()
                connectionInfo.mobileInternetEnabled() -> ConnectionInfo.Cellular()
                else -> ConnectionInfo.None()
            }
}
