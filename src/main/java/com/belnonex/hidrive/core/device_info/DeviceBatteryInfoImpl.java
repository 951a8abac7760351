/*
 * Reads the charge level and the charging state from the sticky ACTION_BATTERY_CHANGED broadcast.
 * The broadcast is fetched anew on each call, so the values are current and no receiver stays
 * registered.
 */
package com.belnonex.hidrive.core.device_info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery state from the last battery broadcast of the system.
 */
public class DeviceBatteryInfoImpl implements DeviceBatteryInfo {

    private static final float PERCENT = 100f;

    private final Context context;

    public DeviceBatteryInfoImpl(Context context) {
        // Keeps the application context when there is one, so an activity passed in is not held
        // alive by this object.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * @return the charge in percent (0 to 100), or 0 if unknown
     */
    @Override
    public float getBatteryLevel() {
        Intent status = readBatteryStatus();
        if (status == null) {
            return 0f;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 on a scale of 50 gives 45 * 100 / 50 = 90. A missing extra (-1) or a
        // scale of 0 or less gives 0 rather than a negative or non-finite value.
        return level < 0 || scale <= 0 ? 0f : level * PERCENT / scale;
    }

    @Override
    public boolean isCharging() {
        Intent status = readBatteryStatus();
        if (status == null) {
            return false;
        }
        int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging. Discharging, not charging, unknown or a missing
        // extra give false.
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }

    private Intent readBatteryStatus() {
        // With a null receiver nothing is registered; the call just returns the current sticky
        // intent, or null when there is none.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }
}
