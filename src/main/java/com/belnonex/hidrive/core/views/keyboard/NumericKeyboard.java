/*
 * Base for keypad views: a subclass passes its layout id to the constructor, which inflates that
 * layout into this view, then binds each key view through setListenerToView. One shared click
 * handler reads the Keys value stored as the clicked view's tag and forwards it to the listener
 * given to setListener. Clicks made while no listener is set are dropped.
 */
package com.belnonex.hidrive.core.views.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public abstract class NumericKeyboard extends LinearLayout {

    private NumericKeyboardListener numericKeyboardListener;

    /**
     * Shared by every bound key. The cast relies on setListenerToView having stored a Keys value
     * as the tag.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (numericKeyboardListener != null) {
                numericKeyboardListener.onKeyPressed((Keys) v.getTag());
            }
        }
    };

    protected NumericKeyboard(Context context, AttributeSet attrs, @LayoutRes int layoutId) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(layoutId, this);
    }

    public final void setListener(NumericKeyboardListener numericKeyboardListener) {
        this.numericKeyboardListener = numericKeyboardListener;
    }

    /**
     * The id must exist in the inflated layout, or findViewById returns null and setTag throws.
     * Any earlier tag or click listener on that view is replaced.
     */
    protected final void setListenerToView(@IdRes int viewId, Keys key) {
        View keyView = findViewById(viewId);

        keyView.setTag(key);
        keyView.setOnClickListener(onClickListener);
    }
}
