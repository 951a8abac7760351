package com.belnonex.hidrive.core.utils;

import java.util.Locale;

/**
 * The locale used for case conversions of file names and extensions.
 */
public final class LocaleUtils {

    private LocaleUtils() {
    }

    public static Locale getDefault() {
        return Locale.getDefault();
    }
}
