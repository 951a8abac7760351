package com.belnonex.hidrive.views.keyboard;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.component.PinEditText;

/**
 * One digit of the PIN: a masked field that hands the focus on to the next one once it holds its
 * digit.
 */
public class HidrivePinEditText extends PinEditText {

    public HidrivePinEditText(Context context) {
        this(context, null);
    }

    public HidrivePinEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HidrivePinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        et = findViewById(R.id.etPinSymbol);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_pin_edit_text;
    }

    @Override
    protected void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            requestFocusToAnotherViewWithDelay();
        }
    }
}
