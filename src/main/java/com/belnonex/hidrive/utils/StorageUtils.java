package com.belnonex.hidrive.utils;

import android.os.Environment;

/**
 * The device's shared (external) storage.
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /**
     * @return true if the shared storage is mounted and writable
     */
    public static boolean isSdCardPresent() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStorageRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
