package com.belnonex.hidrive.core.ui.stylized;

import android.graphics.Typeface;

/**
 * The typefaces the app's texts are drawn with.
 */
public interface ICustomFonts {

    Typeface getBoldTypeface();

    Typeface getRegularTypeface();

    Typeface getLightTypeface();

    Typeface getMediumTypeface();

    Typeface getHandwriting();

    Typeface getMainBoldFont();

    Typeface getMainRegularFont();
}
