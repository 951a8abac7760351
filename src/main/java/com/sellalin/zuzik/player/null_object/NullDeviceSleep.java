/*
 * DeviceSleep that ignores both allow and deny, so the device's sleep behaviour is left as it is;
 * the shared INSTANCE is the only one, since the constructor is private.
 */
package com.sellalin.zuzik.player.null_object;

import com.sellalin.zuzik.player.device_sleep.DeviceSleep;

public class NullDeviceSleep implements DeviceSleep {

    public static final NullDeviceSleep INSTANCE = new NullDeviceSleep();

    private NullDeviceSleep() {
    }

    @Override
    public void allow() {
        // do nothing
    }

    @Override
    public void deny() {
        // do nothing
    }
}
