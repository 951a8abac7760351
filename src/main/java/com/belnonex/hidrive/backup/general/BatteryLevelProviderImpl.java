/*
 * Reports the device battery level as an Observable. While the device is charging it reports the
 * level as full, otherwise the value read from DeviceBatteryInfoImpl.
 */
package com.belnonex.hidrive.backup.general;

import android.content.Context;

import com.syvera.general.BatteryLevelProvider;
import com.google.inject.Inject;
import com.belnonex.hidrive.core.device_info.DeviceBatteryInfo;
import com.belnonex.hidrive.core.device_info.DeviceBatteryInfoImpl;

import io.reactivex.Observable;

public class BatteryLevelProviderImpl implements BatteryLevelProvider {

    /**
     * The value emitted while charging, so any battery-level threshold treats a plugged-in device
     * as fully charged.
     */
    private static final int MAX_BATTERY_LEVEL = 100;
    private final DeviceBatteryInfo deviceBatteryInfo;

    @Inject
    public BatteryLevelProviderImpl(Context context) {
        deviceBatteryInfo = new DeviceBatteryInfoImpl(context);
    }

    @Override
    public Observable<Integer> getBatteryLevel() {
        // The level is read once, when this method is called, and Observable.just replays that
        // single snapshot to every subscriber. The cast narrows the reported level to int.
        return Observable.just(deviceBatteryInfo.isCharging()
                ? MAX_BATTERY_LEVEL
                : (int) deviceBatteryInfo.getBatteryLevel());
    }
}
