/*
 * Two-method contract: WiFiDeviceSleep maps allow to acquiring a WiFi lock and deny to releasing
 * it.
 */
package com.sellalin.zuzik.player.device_sleep;

public interface DeviceSleep {
    void allow();
    void deny();
}
