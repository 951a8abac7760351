/*
 * A single keypad key that inflates its own layout and shows a number plus an optional letters
 * caption, both read from XML attributes. The constructor order matters: the text views are looked
 * up before the attributes fill them, and letter visibility is decided only after the text is set.
 */
package com.belnonex.hidrive.views.keyboard;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.hidrive.R;

public class NumericKey extends LinearLayout {
    private TextView tvNumber;
    private TextView tvLetters;

    public NumericKey(Context context) {
        this(context, null);
    }

    public NumericKey(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_numeric_key, this);
        findViews();
        readAttrs(attrs);
        configureLettersVisibility();
    }

    private void findViews() {
        tvNumber = (TextView) findViewById(R.id.tvNumber);
        tvLetters = (TextView) findViewById(R.id.tvLetters);
    }

    private void readAttrs(AttributeSet attrs) {
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.NumericKeyView, 0, 0);
        try {
            // getString(1) becomes the number and getString(0) the letters, by position in the
            // NumericKeyView styleable. An attribute that is not set yields null, which displays
            // as empty text.
            tvNumber.setText(a.getString(1));
            tvLetters.setText(a.getString(0));
        } finally {
            // Recycling in finally returns the TypedArray even if setting the text throws.
            a.recycle();
        }
    }

    private void configureLettersVisibility() {
        // INVISIBLE keeps the letters row's layout space, unlike GONE, so a key without letters
        // still takes the same room.
        tvLetters.setVisibility(tvLetters.getText().toString().isEmpty() ? INVISIBLE : VISIBLE);
    }
}
