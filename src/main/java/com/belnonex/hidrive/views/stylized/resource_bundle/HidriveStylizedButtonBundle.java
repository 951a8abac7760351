package com.belnonex.hidrive.views.stylized.resource_bundle;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.stylized.resource_bundle.StylizedButtonResourceBundle;

/**
 * The app's stylized buttons: white text on the accent color.
 */
public class HidriveStylizedButtonBundle implements StylizedButtonResourceBundle {

    @Override
    public int getBackgroundRes() {
        return R.color.accent_color;
    }

    @Override
    public int getFontColor() {
        return android.R.color.white;
    }
}
