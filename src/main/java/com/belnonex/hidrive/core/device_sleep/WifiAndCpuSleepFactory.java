/*
 * Builds a composite whose deny and allow reach the CPU controller first, then the Wi-Fi one.
 */
package com.belnonex.hidrive.core.device_sleep;

import android.content.Context;

public class WifiAndCpuSleepFactory implements DeviceSleepFactory {

    @Override
    public DeviceSleep create(Context context) {
        return new CompositeDeviceSleep(
                new CpuDeviceSleep(context),
                new WifiDeviceSleep(context)
        );
    }
}
