/*
 * Keeps Wi-Fi awake: deny() takes a full-mode Wi-Fi lock and allow() releases it, and both do
 * nothing when no WifiManager is available.
 */
package com.belnonex.hidrive.core.device_sleep;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.belnonex.hidrive.core.optional.Optional;

class WifiDeviceSleep implements DeviceSleep {

    private final Optional<WifiManager.WifiLock> wifiLock;

    WifiDeviceSleep(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // A null system service leaves the lock absent, so later calls need no null checks of
        // their own.
        this.wifiLock = wifiManager != null
                ? Optional.of(wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, getClass().getSimpleName()))
                : Optional.<WifiManager.WifiLock>absent();
    }

    @Override
    public void deny() {
        // The isHeld guard keeps the counted lock at one hold, so one allow() undoes any number of
        // deny() calls.
        if (wifiLock.isPresent() && !wifiLock.get().isHeld()) {
            wifiLock.get().acquire();
        }
    }

    @Override
    public void allow() {
        if (wifiLock.isPresent() && wifiLock.get().isHeld()) {
            wifiLock.get().release();
        }
    }

}
