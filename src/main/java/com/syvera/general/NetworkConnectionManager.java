/*
 * Reports Wi-Fi, mobile and general internet availability, each as an RxJava Observable of
 * booleans.
 */
package com.syvera.general;

import io.reactivex.Observable;

public interface NetworkConnectionManager {
    Observable<Boolean> isWifiNetworkAvailable();
    Observable<Boolean> isMobileNetworkAvailable();
    Observable<Boolean> isInternetConnectionAvailable();
}
