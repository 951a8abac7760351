package com.belnonex.hidrive.core.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.belnonex.hidrive.core.utils.interfaces.IScreenConfiguration;

/**
 * Reads the orientation and size class of the screen from the current configuration.
 */
public class ScreenConfiguration implements IScreenConfiguration {

    @Override
    public boolean landscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return true on large and extra-large screens (tablets)
     */
    @Override
    public boolean large(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
