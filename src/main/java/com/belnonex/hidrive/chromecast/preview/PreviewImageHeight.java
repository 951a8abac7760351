/*
 * Computes a preview image height as half the display height, read afresh on each call.
 */
package com.belnonex.hidrive.chromecast.preview;

import android.content.Context;

import com.belnonex.hidrive.core.utils.ScreenUtils;

public class PreviewImageHeight {

    private static final double SCALE_FACTOR = 0.5;
    private final Context context;

    public PreviewImageHeight(Context context) {
        this.context = context;
    }

    public int getValue(){
        // The cast truncates, so a 1919-pixel display gives 959.
        return (int) (SCALE_FACTOR * ScreenUtils.getDisplayHeight(context));
    }

}
