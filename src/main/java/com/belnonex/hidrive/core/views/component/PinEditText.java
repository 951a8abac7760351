/*
 * An abstract single-symbol field for a PIN. It inflates a layout chosen by the subclass into
 * itself during construction and works through the EditText in et, which subclasses must assign.
 * addTextChangeListener attaches a watcher that passes each edit to the subclass's
 * afterTextChanged hook. It also stores the neighbouring views that
 * requestFocusToAnotherViewWithDelay and moveToPrevious later use to move focus forward or back.
 * Every method except getPinSymbol uses et directly, so et must be set before those methods are
 * called.
 */
package com.belnonex.hidrive.core.views.component;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

public abstract class PinEditText extends RelativeLayout {

    private final static int DELAY_BETWEEN_CHANGE_FOCUS_IN_MS = 50;

    protected EditText et;
    protected View nextFieldToGetFocus;
    protected View backFieldToGetFocus;

    /**
     * Only afterTextChanged does any work here, handing the finished edit to the abstract hook so
     * subclasses can react to the final text.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            PinEditText.this.afterTextChanged(editable);
        }
    };

    protected PinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The layout is attached to this view, so its views become children of this RelativeLayout.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
    }

    @NonNull
    protected abstract int getLayoutId();

    protected abstract void afterTextChanged(Editable editable);

    /**
     * Returns an empty string when et has not been set, rather than failing.
     */
    public String getPinSymbol() {
        if (et == null) {
            return "";
        }
        return et.getText().toString();
    }

    public void clear() {
        et.setText("");
    }

    public void focus() {
        et.requestFocus();
    }

    /**
     * Call this once. Each call registers the watcher again, so afterTextChanged runs once for
     * each registration. A null neighbour means focus never moves in that direction.
     */
    public void addTextChangeListener(View nextView, View backView) {
        et.addTextChangedListener(textWatcher);
        nextFieldToGetFocus = nextView;
        backFieldToGetFocus = backView;
    }

    /**
     * Puts the cursor after the last character, so further typing adds to the end.
     */
    public void setText(String text) {
        et.setText(text);
        et.setSelection(et.length());
    }

    public boolean isEmpty() {
        return et.getText().length() == 0;
    }

    /**
     * The focus change is posted instead of done at once, so it runs after the current text
     * callback has finished. new Handler() binds to the calling thread's looper, so this must run
     * on a thread that has one, such as the UI thread.
     */
    protected void requestFocusToAnotherViewWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nextFieldToGetFocus != null) {
                    nextFieldToGetFocus.requestFocus();
                }
            }
        }, DELAY_BETWEEN_CHANGE_FOCUS_IN_MS);
    }

    /**
     * Focus moves back only when this field is empty and a previous view was given; in every other
     * case nothing happens.
     */
    public void moveToPrevious() {
        if (isEmpty() && backFieldToGetFocus != null) {
            backFieldToGetFocus.requestFocus();
        }
    }

    /**
     * A plain cursor has equal start and end, so for example 2 and 2 gives false, while 0 and 1
     * gives true.
     */
    public boolean isTextSelected() {
        int start = et.getSelectionStart();
        int end = et.getSelectionEnd();

        return start != end;
    }
}
