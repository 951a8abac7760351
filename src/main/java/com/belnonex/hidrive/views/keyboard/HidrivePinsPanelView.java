package com.belnonex.hidrive.views.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.component.PinsPanelView;

/**
 * The four digit fields of the PIN in a row; the numeric keyboard types into them.
 */
public class HidrivePinsPanelView extends PinsPanelView {

    public HidrivePinsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_pins_panel, this);
        initPinsEditText(findViewById(R.id.etPin1), findViewById(R.id.etPin2),
                findViewById(R.id.etPin3), findViewById(R.id.etPin4));
    }
}
