/*
 * Drives four chained PinEditText fields that together hold a four-symbol PIN. A subclass passes
 * its fields to initPinsEditText, which links each field to its neighbours and focuses the first.
 * That call must come before the other methods, which all use the fields. Key and back presses go
 * through the final onKeyPressed and onBackPressed, which check how much is already entered and
 * then act on the focused field.
 */
package com.belnonex.hidrive.core.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belnonex.hidrive.core.views.keyboard.Keys;

/**
 * Base class for panels where user should enter pins.
 */
public abstract class PinsPanelView extends LinearLayout {

    /**
     * The PIN counts as entered once the joined symbols of all four fields reach this length.
     */
    private static final int PIN_CODE_LENGTH = 4;

    private DeleteSymbolListener deleteSymbolListener;

    private PinEditText et1;
    private PinEditText et2;
    private PinEditText et3;
    private PinEditText et4;

    protected PinsPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void initPinsEditText(PinEditText et1, PinEditText et2, PinEditText et3, PinEditText et4) {
        this.et1 = et1;
        this.et2 = et2;
        this.et3 = et3;
        this.et4 = et4;

        // Each field is given its next and previous neighbour; null marks the ends of the chain,
        // so the first field has no previous and the last has no next.
        this.et1.addTextChangeListener(this.et2, null);
        this.et2.addTextChangeListener(this.et3, this.et1);
        this.et3.addTextChangeListener(this.et4, this.et2);
        this.et4.addTextChangeListener(null, this.et3);

        this.et1.focus();
    }

    public void replay() {
        // Clears every field and returns focus to the first, so entry starts over.
        et1.clear();
        et2.clear();
        et3.clear();
        et4.clear();
        et1.focus();
    }

    public String getEnteredPinCode() {
        return et1.getPinSymbol() + et2.getPinSymbol() + et3.getPinSymbol() + et4.getPinSymbol();
    }

    protected void handleBackPressed() {
        // Does nothing when no field has focus.
        PinEditText selectedEditText = findSelectedEditText();
        if (null == selectedEditText) {
            return;
        }

        // On an empty field, back moves focus to the previous field and clears it, so one press
        // removes the last entered symbol; on a filled field it clears only that field.
        if (selectedEditText.isEmpty()) {
            selectedEditText.moveToPrevious();

            PinEditText nextSelectedEt = findSelectedEditText();
            if (null != nextSelectedEt) {
                nextSelectedEt.clear();
            }
        } else {
            selectedEditText.clear();
        }
    }

    protected void handleKeyPressed(Keys key) {
        PinEditText selectedEditText = findSelectedEditText();
        // Once the last field is filled, further keys are ignored unless its text is selected, so
        // a fourth symbol is not overwritten by accident.
        if (null != selectedEditText && !isLastEditTextAndNotEmptyAndNotSelected(selectedEditText)) {
            selectedEditText.setText(key.toString());
        }
    }

    public void setDeleteSymbolListener(DeleteSymbolListener listener) {
        deleteSymbolListener = listener;
    }

    /**
     * Final so that every delete click goes through here; with no listener set, the click is
     * dropped.
     */
    protected final void onDeleteSymbolClicked() {
        if (null != deleteSymbolListener) {
            deleteSymbolListener.onDeleteClicked();
        }
    }

    public final boolean isPinCodeEntered() {
        return getEnteredPinCode().length() == PIN_CODE_LENGTH;
    }

    public final void onKeyPressed(Keys key) {
        // Keys are ignored once the full PIN is present.
        if (!isPinCodeEntered()) {
            handleKeyPressed(key);
        }
    }

    public final void onBackPressed() {
        // Back does nothing while no symbol is entered.
        if (!getEnteredPinCode().isEmpty()) {
            handleBackPressed();
        }
    }

    private boolean isLastEditTextAndNotEmptyAndNotSelected(PinEditText selectedEditText) {
        return selectedEditText == et4 && !selectedEditText.isEmpty() && !selectedEditText.isTextSelected();
    }

    private PinEditText findSelectedEditText() {
        // Checks the fields in order and returns the first one that has focus, or null if none
        // does.
        if (et1.hasFocus()) {
            return et1;
        } else if (et2.hasFocus()) {
            return et2;
        } else if (et3.hasFocus()) {
            return et3;
        } else if(et4.hasFocus()) {
            return et4;
        } else {
            return null;
        }
    }
}
