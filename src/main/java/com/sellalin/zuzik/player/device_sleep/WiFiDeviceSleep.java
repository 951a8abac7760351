/*
 * Holds a full-mode WiFi lock between calls to allow and deny. The lock is created on the first
 * allow and kept in an Optional, which stays absent if no WifiManager is available. Both methods
 * ask the lock whether it is held before acting, so repeated calls neither acquire it twice nor
 * release a lock that is not held.
 */
package com.sellalin.zuzik.player.device_sleep;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.fernandocejas.arrow.functions.Function;
import com.fernandocejas.arrow.optional.Optional;

import org.jetbrains.annotations.Nullable;

public class WiFiDeviceSleep implements DeviceSleep {

    private Optional<WifiManager.WifiLock> wifiLock = Optional.absent();
    private final Context context;

    public WiFiDeviceSleep(Context context) {
        // The application context is kept so this object does not hold on to the Activity or
        // Service passed in.
        this.context = new ContextWrapper(context).getApplicationContext();
    }

    @Override
    public void allow() {
        if(!wifiLock.isPresent()) {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiLock = wm != null
                    ? Optional.of(wm.createWifiLock(WifiManager.WIFI_MODE_FULL, this.getClass().getSimpleName()))
                    : Optional.<WifiManager.WifiLock>absent();

        }
        boolean held = wifiLock
                .transform(new Function<WifiManager.WifiLock, Boolean>() {
                    @Nullable
                    @Override
                    public Boolean apply(WifiManager.WifiLock wifiLock) {
                        return wifiLock.isHeld();
                    }
                })
                .or(true);
        if(!held) {
            wifiLock.get().acquire();
            Log.i(this.getClass().getSimpleName(), "allow");

        }
    }

    @Override
    public void deny() {
        boolean held = wifiLock
                .transform(new Function<WifiManager.WifiLock, Boolean>() {
                    @Nullable
                    @Override
                    public Boolean apply(WifiManager.WifiLock wifiLock) {
                        return wifiLock.isHeld();
                    }
                })
                .or(false);
        if(held) {
            wifiLock.get().release();
            Log.i(this.getClass().getSimpleName(), "deny");
        }
    }

}
