/*
 * Keeps the CPU running while the screen may be off: deny() takes a partial wake lock and allow()
 * gives it back.
 */
package com.belnonex.hidrive.core.device_sleep;

import android.content.Context;
import android.os.PowerManager;

class CpuDeviceSleep implements DeviceSleep {

    private PowerManager.WakeLock cpuLock;

    CpuDeviceSleep(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.cpuLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
    }

    @Override
    public void deny() {
        // Wake locks count each acquire by default, so this check stops repeated deny() calls from
        // stacking and lets a single allow() free it.
        if (!cpuLock.isHeld()) {
            cpuLock.acquire();
        }
    }

    @Override
    public void allow() {
        if (cpuLock.isHeld()) {
            cpuLock.release();
        }
    }
}
