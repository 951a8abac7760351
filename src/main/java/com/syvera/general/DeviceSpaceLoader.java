package com.syvera.general;

import io.reactivex.Observable;

/**
 * Device-side counterpart of AccountSpaceLoader; both report free space as a Long.
 */
public interface DeviceSpaceLoader {
    /**@return the free space available on the device*/
    Observable<Long> getDeviceFreeSpace();
}
