/*
 * Binds each digit, OK and backspace button of the numeric keypad layout to its key value through
 * the base keyboard's setListenerToView. The public constructors chain down to the protected one.
 * It hands the layout resource to the base class first and registers the button listeners only
 * after that.
 */
package com.belnonex.hidrive.views.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.views.keyboard.Keys;
import com.belnonex.hidrive.core.views.keyboard.NumericKeyboard;

public class HidriveNumericKeyboard extends NumericKeyboard {

    public HidriveNumericKeyboard(Context context) {
        this(context, null);
    }

    public HidriveNumericKeyboard(Context context, AttributeSet attrs) {
        // The default layout is R.layout.view_numeric_keyboard.
        this(context, attrs, R.layout.view_numeric_keyboard);
    }

    /**
     * Protected so a subclass can supply a different layout. That layout is expected to define
     * every button id that initKeyboardButtons looks up.
     */
    protected HidriveNumericKeyboard(Context context, AttributeSet attrs, int resId) {
        super(context, attrs, resId);
        initKeyboardButtons();
    }

    /**
     * Pairs ten digit ids with Keys.ZERO through Keys.NINE, plus the OK and backspace ids, for
     * twelve bindings in all.
     */
    private void initKeyboardButtons() {
        setListenerToView(R.id.btZero, Keys.ZERO);
        setListenerToView(R.id.btOne, Keys.ONE);
        setListenerToView(R.id.btTwo, Keys.TWO);
        setListenerToView(R.id.btThree, Keys.THREE);
        setListenerToView(R.id.btFour, Keys.FOUR);
        setListenerToView(R.id.btFive, Keys.FIVE);
        setListenerToView(R.id.btSix, Keys.SIX);
        setListenerToView(R.id.btSeven, Keys.SEVEN);
        setListenerToView(R.id.btEight, Keys.EIGHT);
        setListenerToView(R.id.btNine, Keys.NINE);
        setListenerToView(R.id.btOk, Keys.OK);
        setListenerToView(R.id.btBackspace, Keys.BACKSPACE);
    }

}
