package com.belnonex.hidrive.core.device_info;

/**
 * Battery state of the device: the charge level and whether it is charging.
 */
public interface DeviceBatteryInfo {

    /**
     * @return battery charge level
     */
    float getBatteryLevel();

    boolean isCharging();
}
