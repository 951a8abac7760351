package com.belnonex.hidrive.core.receiver;

import android.content.Context;

import com.belnonex.hidrive.core.utils.ScreenUtils;

/**
 * Remembers whether the screen was on when last checked, e.g. when a screen of the app stopped;
 * a stop caused by the screen turning off can so be told from one caused by navigation.
 */
public final class ScreenReceiver {

    private static volatile boolean wasScreenOn = true;

    private ScreenReceiver() {
    }

    /**
     * Stores whether the screen is on now.
     */
    public static void forceUpdateCurrentScreenState(Context context) {
        wasScreenOn = ScreenUtils.isScreenOn(context);
    }

    /**
     * @return whether the screen was on at the last {@link #forceUpdateCurrentScreenState(Context)}
     */
    public static boolean wasScreenOn() {
        return wasScreenOn;
    }
}
