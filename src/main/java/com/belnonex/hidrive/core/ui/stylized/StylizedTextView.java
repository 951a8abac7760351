package com.belnonex.hidrive.core.ui.stylized;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view in the app's main font: bold text (textStyle bold) gets the main bold font, all other
 * text the main regular font. The fonts are set once for the app by {@link #initialize(ICustomFonts)};
 * before that, and in the layout editor, the platform font stays.
 */
public class StylizedTextView extends AppCompatTextView {

    private static ICustomFonts customFonts;

    public static void initialize(ICustomFonts fonts) {
        customFonts = fonts;
    }

    public StylizedTextView(Context context) {
        super(context);
        applyFont();
    }

    public StylizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public StylizedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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

    /**
     * Sets one of the app's typefaces by name: "bold", "regular", "light", "medium" or
     * "handwriting". Before initialize, the platform font stays.
     */
    public void applyTypeface(String typeface) {
        if (customFonts == null || isInEditMode()) {
            return;
        }
        switch (typeface) {
            case "bold":
                setTypeface(customFonts.getBoldTypeface());
                break;
            case "light":
                setTypeface(customFonts.getLightTypeface());
                break;
            case "medium":
                setTypeface(customFonts.getMediumTypeface());
                break;
            case "handwriting":
                setTypeface(customFonts.getHandwriting());
                break;
            default:
                setTypeface(customFonts.getRegularTypeface());
        }
    }
}
