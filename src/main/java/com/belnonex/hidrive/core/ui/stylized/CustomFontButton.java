package com.belnonex.hidrive.core.ui.stylized;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button in the app's main font: bold text (textStyle bold) gets the main bold font, all other
 * text the main regular font. The fonts are set once for the app by {@link #initialize(ICustomFonts)};
 * before that, and in the layout editor, the platform font stays.
 */
public class CustomFontButton extends AppCompatButton {

    private static ICustomFonts customFonts;

    public static void initialize(ICustomFonts fonts) {
        customFonts = fonts;
    }

    public CustomFontButton(Context context) {
        super(context);
        applyFont();
    }

    public CustomFontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public CustomFontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        if (customFonts == null || isInEditMode()) {
            return;
        }
        Typeface current = getTypeface();
        boolean bold = current != null && current.isBold();
        setTypeface(bold ? customFonts.getMainBoldFont() : customFonts.getMainRegularFont());
    }
}
