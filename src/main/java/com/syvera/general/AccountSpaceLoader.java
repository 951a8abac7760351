package com.syvera.general;

import io.reactivex.Observable;

/**
 * Implementations deliver the amount asynchronously, so callers subscribe to receive it.
 */
public interface AccountSpaceLoader {
    /**@return the free space available in the HiDrive account*/
    Observable<Long> getFreeSpace();
}
