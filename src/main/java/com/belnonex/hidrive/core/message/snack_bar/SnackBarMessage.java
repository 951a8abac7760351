package com.belnonex.hidrive.core.message.snack_bar;

import com.google.android.material.snackbar.Snackbar;
import com.belnonex.hidrive.core.message.Message;

/**
 * Thin wrapper that hides the Snackbar behind Message; show() only delegates.
 */
class SnackBarMessage implements Message {

    private final Snackbar snackBar;

    SnackBarMessage(final Snackbar snackBar) {
        this.snackBar = snackBar;
    }

    @Override
    public void show() {
        snackBar.show();
    }
}
