/*
 * Adapts three Availability checks (any network, Wi-Fi, mobile internet) to the Observable-based
 * NetworkConnectionManager interface. Each method reads its check once at call time and wraps the
 * boolean in Observable.just.
 */
package com.belnonex.hidrive.backup.general;

import com.syvera.general.NetworkConnectionManager;
import com.belnonex.hidrive.core.utils.availability.Availability;

import io.reactivex.Observable;

public class NetworkConnectionManagerImpl implements NetworkConnectionManager {

    /**
     * The three checks are assigned only in the constructor, and each method reads exactly one of
     * them.
     */
    private Availability networkAvailability;
    private Availability wifiAvailability;
    private Availability mobileInternetAvailability;

    public NetworkConnectionManagerImpl(Availability networkAvailability, Availability wifiAvailability, Availability mobileInternetAvailability) {
        this.networkAvailability = networkAvailability;
        this.wifiAvailability = wifiAvailability;
        this.mobileInternetAvailability = mobileInternetAvailability;
    }

    @Override
    public Observable<Boolean> isWifiNetworkAvailable() {
        // A snapshot taken at call time. Resubscribing to the same Observable does not re-check
        // Wi-Fi, so callers must call the method again for a fresh value.
        return Observable.just(wifiAvailability.available());
    }

    @Override
    public Observable<Boolean> isMobileNetworkAvailable() {
        return Observable.just(mobileInternetAvailability.available());
    }

    @Override
    public Observable<Boolean> isInternetConnectionAvailable() {
        // Backed by the general network check, separate from the Wi-Fi and mobile checks, so it
        // reports any kind of connectivity.
        return Observable.just(networkAvailability.available());
    }
}
