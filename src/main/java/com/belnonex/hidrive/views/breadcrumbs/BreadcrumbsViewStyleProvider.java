package com.belnonex.hidrive.views.breadcrumbs;

import android.graphics.Typeface;

/**
 * The typeface the breadcrumbs are drawn with.
 */
public interface BreadcrumbsViewStyleProvider {
    Typeface getTypeface();

    /**
     * A Typeface style constant such as Typeface.NORMAL.
     */
    int getTypefaceStyle();
}
