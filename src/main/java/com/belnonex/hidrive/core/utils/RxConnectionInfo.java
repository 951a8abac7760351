/*
 * Callers subscribe to the Single from getConnectionInfo to get one snapshot of both connection
 * flags, held in an immutable ConnectionInfo.
 */
package com.belnonex.hidrive.core.utils;

import io.reactivex.Single;

/**
 * Which kinds of network connection the device has.
 */
public interface RxConnectionInfo {

    Single<ConnectionInfo> getConnectionInfo();

    final class ConnectionInfo {

        private final boolean wifiEnabled;
        private final boolean mobileInternetEnabled;

        public ConnectionInfo(boolean wifiEnabled, boolean mobileInternetEnabled) {
            this.wifiEnabled = wifiEnabled;
            this.mobileInternetEnabled = mobileInternetEnabled;
        }

        public boolean wifiEnabled() {
            return wifiEnabled;
        }

        public boolean mobileInternetEnabled() {
            return mobileInternetEnabled;
        }

        /**
         * False only when both Wi-Fi and mobile data are off; either one alone is enough.
         */
        public boolean anyConnectionAvailable() {
            return wifiEnabled || mobileInternetEnabled;
        }
    }
}
