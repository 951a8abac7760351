/*
 * Reports free external storage in bytes as a single-value Observable. Because Observable.just
 * takes an already computed value, the size is read when deviceFreeSpace is called, not when
 * something subscribes.
 */
package com.belnonex.hidrive.activity.gallero.util;

import com.belnonex.hidrive.core.utils.FileUtils;
import com.dorrero.develop.scanbotlibrary.util.DeviceFreeSpaceLoader;

import io.reactivex.Observable;

public class DeviceSpaceLoaderImpl implements DeviceFreeSpaceLoader {
    @Override
    public Observable<Long> deviceFreeSpace() {
        return Observable.just(FileUtils.getAvailableExternalStorageSizeInBytes());
    }
}
