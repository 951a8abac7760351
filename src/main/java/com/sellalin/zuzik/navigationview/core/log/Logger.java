package com.sellalin.zuzik.navigationview.core.log;

import android.util.Log;

/**
 * Writes to the Android log under the simple class name of its owner.
 */
public class Logger {
    private final String tag;

    public static Logger create(Object owner) {
        return new Logger(owner.getClass().getSimpleName());
    }

    private Logger(String tag) {
        this.tag = tag;
    }

    public void w(String format, Object... args) {
        Log.w(tag, args.length == 0 ? format : String.format(format, args));
    }
}
