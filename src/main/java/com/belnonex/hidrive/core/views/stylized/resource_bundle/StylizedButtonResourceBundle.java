package com.belnonex.hidrive.core.views.stylized.resource_bundle;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

/**
 * Pairs a button's background drawable resource with the color resource id for its text.
 */
public interface StylizedButtonResourceBundle {

    @DrawableRes
    int getBackgroundRes();

    @ColorRes
    int getFontColor();

}
