/*
 * A preference whose title and summary text colors can be set from XML attributes; the colors are
 * read once in the constructor and applied each time the row's view is bound. A color left unset
 * stays null, so that text keeps the theme's default color.
 */
package com.belnonex.hidrive.activity.settings.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.belnonex.hidrive.R;

public class CustomPreference extends Preference {

    private Integer titleColor;
    private Integer subtitleColor;

    public CustomPreference(Context context) {
        this(context, null);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(attrs);
    }

    /**
     * Runs after the base binding so the custom colors override what the superclass applied; it
     * expects the row layout to hold the standard title and summary TextViews.
     */
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if(titleColor != null)
            ((TextView)holder.findViewById(android.R.id.title)).setTextColor(titleColor);

        if(subtitleColor != null)
            ((TextView)holder.findViewById(android.R.id.summary)).setTextColor(subtitleColor);
    }


    /**
     * hasValue is checked first so an absent attribute leaves the field null rather than storing
     * the fallback 0.
     */
    private void readAttrs(AttributeSet attrs){
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CustomPreference, 0, 0);
        try {
            if(a.hasValue(R.styleable.CustomPreference_titleColor)){
                titleColor = a.getColor(R.styleable.CustomPreference_titleColor, 0);
            }

            if(a.hasValue(R.styleable.CustomPreference_subtitleColor)){
                subtitleColor = a.getColor(R.styleable.CustomPreference_subtitleColor, 0);
            }

        } finally {
            // Recycled in finally so the typed array is released even if reading a color throws.
            a.recycle();
        }
    }
}
