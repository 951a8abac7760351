package com.belnonex.hidrive.core.ui.stylized.dialog;

import android.os.Bundle;

/**
 * A custom view of a {@link StylizedDialog} that can hand its state (e.g. the text typed so far) to
 * the view that replaces it.
 */
public interface SavingStateView {

    Bundle createSavedState();

    void restoreSavedState(Bundle savedState);
}
