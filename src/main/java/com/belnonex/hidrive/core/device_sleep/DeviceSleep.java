/*
 * Two calls that deny or allow device sleep, with the effect left to each implementation.
 */
package com.belnonex.hidrive.core.device_sleep;

public interface DeviceSleep {
    void deny();

    void allow();
}
