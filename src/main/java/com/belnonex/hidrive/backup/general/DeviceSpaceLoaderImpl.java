/*
 * Emits the available external storage size in bytes, read once when getDeviceFreeSpace is called
 * and not again on each subscription.
 */
package com.belnonex.hidrive.backup.general;

import com.syvera.general.DeviceSpaceLoader;
import com.belnonex.hidrive.core.utils.FileUtils;

import io.reactivex.Observable;

public class DeviceSpaceLoaderImpl implements DeviceSpaceLoader {
    @Override
    public Observable<Long> getDeviceFreeSpace() {
        return Observable.just(FileUtils.getAvailableExternalStorageSizeInBytes());
    }
}
