/*
 * Supplies the breadcrumbs' style from the injected font set: the typeface is fetched from it on
 * each call, while the style is a fixed constant.
 */
package com.belnonex.hidrive.views.breadcrumbs;

import android.graphics.Typeface;

import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.google.inject.Inject;

/**
 * Breadcrumbs use the app's main regular font.
 */
public class BreadcrumbsViewStyleProviderImpl implements BreadcrumbsViewStyleProvider {

    private final ICustomFonts customFonts;

    @Inject
    public BreadcrumbsViewStyleProviderImpl(ICustomFonts customFonts) {
        this.customFonts = customFonts;
    }

    @Override
    public Typeface getTypeface() {
        // Read on every call rather than cached, so the font set decides which instance is
        // returned.
        return customFonts.getMainRegularFont();
    }

    @Override
    public int getTypefaceStyle() {
        return Typeface.NORMAL;
    }
}
