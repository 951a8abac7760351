/*
 * Provides typefaces from the app's assets, keyed by asset path in an inherited weak-reference
 * storage. Each getter asks that storage for a path, and createValueForKey loads the font from
 * assets for a key. The main bold and main regular getters use the same Roboto files as the plain
 * bold and regular getters, so both ask for the same key.
 */
package com.belnonex.hidrive.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.utils.WeakReferenceStorage;

public class CustomFonts extends WeakReferenceStorage<String, Typeface> implements ICustomFonts {

    private static final String ROBOTO_BOLD_FONT_PATH = "fonts/Roboto-Bold.ttf";
    private static final String ROBOTO_REGULAR_FONT_PATH = "fonts/Roboto-Regular.ttf";
    private static final String ROBOTO_LIGHT_FONT_PATH = "fonts/Roboto-Light.ttf";
    private static final String ROBOTO_MEDIUM_FONT_PATH = "fonts/Roboto-Medium.ttf";
    private static final String GUGA_HANDWRITING = "fonts/Guga-Handwriting.ttf";
    private static final String TELE_GROTESK_HEADLINE_REGULAR = "fonts/TeleGroteskHeadline-Regular.ttf";
    private static final String TELE_GROTESK_NOR = "fonts/TeleGroteskNor.ttf";

    /**
     * Used only to reach the asset manager when a font is loaded.
     */
    private Context context;

    public CustomFonts(Context context) {
        this.context = context;
    }

    @Override
    public Typeface getBoldTypeface() {
        return get(ROBOTO_BOLD_FONT_PATH);
    }

    @Override
    public Typeface getRegularTypeface() {
        return get(ROBOTO_REGULAR_FONT_PATH);
    }

    @Override
    public Typeface getLightTypeface() {
        return get(ROBOTO_LIGHT_FONT_PATH);
    }

    @Override
    public Typeface getMediumTypeface() {
        return get(ROBOTO_MEDIUM_FONT_PATH);
    }

    @Override
    public Typeface getHandwriting() {
        return get(GUGA_HANDWRITING);
    }

    /**
     * Same asset path, and so the same storage key, as getBoldTypeface.
     */
    @Override
    public Typeface getMainBoldFont() {
        return get(ROBOTO_BOLD_FONT_PATH);
    }

    /**
     * Same asset path, and so the same storage key, as getRegularTypeface.
     */
    @Override
    public Typeface getMainRegularFont() {
        return get(ROBOTO_REGULAR_FONT_PATH);
    }

    @Override
    protected Typeface createValueForKey(String key) {
        return Typeface.createFromAsset(context.getAssets(), key);
    }
}
