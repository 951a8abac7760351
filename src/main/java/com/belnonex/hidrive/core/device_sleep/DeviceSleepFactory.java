/*
 * Builds a DeviceSleep from a given Android Context.
 */
package com.belnonex.hidrive.core.device_sleep;

import android.content.Context;

public interface DeviceSleepFactory {

    DeviceSleep create(Context context);
}
