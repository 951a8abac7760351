/*
 * Base for an OK/Cancel bar. The constructor inflates the subclass's layout into this view, lets
 * the subclass look up its two buttons, then registers this view as the click handler for both.
 * Subclasses decide in onClick what each click does, and the listener set through setClickListener
 * is there for them to report to.
 */
package com.belnonex.hidrive.core.views.stylized;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

public abstract class StylizedConfirmationBar extends LinearLayout implements View.OnClickListener {
    @IdRes
    protected int okButtonRes;
    @IdRes
    protected int cancelButtonRes;

    protected Button btOk;
    protected Button btCancel;

    protected ConfirmationBarListener clickListener;

    public interface ConfirmationBarListener {
        void onOkClick();

        void onCancelClick();
    }

    public StylizedConfirmationBar(Context context) {
        this(context, null);
    }

    public StylizedConfirmationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from the constructor, so getLayoutRes and findControls execute before the subclass's
     * own field initializers and must not rely on those fields.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), this, true);

        // In the layout editor preview the buttons are never looked up, so btOk and btCancel stay
        // null and the setters below would fail there.
        if (isInEditMode()) {
            return;
        }

        // findControls must assign both btOk and btCancel, because initListeners dereferences them
        // right after.
        findControls();
        initListeners();
    }

    private void initListeners() {
        btCancel.setOnClickListener(this);
        btOk.setOnClickListener(this);
    }

    public void setOkButtonText(int text) {
        btOk.setText(text);
    }

    public void setOkButtonText(String text) {
        btOk.setText(text);
    }

    public void setOkButtonEnabled(final boolean enabled) {
        btOk.setEnabled(enabled);
    }

    public void setCancelButtonText(int text) {
        btCancel.setText(text);
    }

    public void setCancelButtonText(String text) {
        btCancel.setText(text);
    }

    @LayoutRes
    protected abstract int getLayoutRes();

    protected abstract void findControls();

    @Override
    public abstract void onClick(View v);

    public void setClickListener(ConfirmationBarListener clickListener) {
        this.clickListener = clickListener;
    }
}
