/*
 * Static checks that compare the running device's API level against fixed Android version codes.
 */
package com.belnonex.hidrive.core.system;

import android.os.Build;

/**
 * utility class for check some specific system versions;
 */

public class SystemVersion {

    public static boolean greaterOrEqualToOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean greaterOrEqualToNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean greaterOrEqualToMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean greaterOrEqualToKitKatWatch() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * Both this check and greaterOrEqualToKitKatWatch are inclusive, so on KitKat Watch itself
     * (API 20) both return true.
     */
    public static boolean lessOrEqualToKitKatWatch() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean greaterOrEqualToLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Exact match: true only on API 21, and false on 22 even though greaterOrEqualToLollipop is
     * true there.
     */
    public static boolean equalToLollipop() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
    }
}
