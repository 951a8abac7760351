/*
 * Keeps a Snackbar together with the transformer that turns a Duration into the Snackbar's own
 * duration value; each update call writes straight to that Snackbar.
 */
package com.belnonex.hidrive.core.message.snack_bar;

import com.google.android.material.snackbar.Snackbar;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.snack_bar.duration_transformer.SnackBarDurationTransformer;

/**
 * Thin wrapper that hides the Snackbar behind Message; show() only delegates. Text, duration and
 * action can be changed while the Snackbar is shown.
 */
class SnackBarMessage implements UpdatableMessage {

    private final SnackBarDurationTransformer snackBarDurationTransformer;
    private final Snackbar snackBar;

    SnackBarMessage(final SnackBarDurationTransformer snackBarDurationTransformer, final Snackbar snackBar) {
        this.snackBarDurationTransformer = snackBarDurationTransformer;
        this.snackBar = snackBar;
    }

    @Override
    public void show() {
        snackBar.show();
    }

    @Override
    public boolean isShown() {
        return snackBar.isShown();
    }

    @Override
    public void updateMessage(String text) {
        snackBar.setText(text);
    }

    @Override
    public void updateDuration(Duration duration) {
        // The app's Duration is converted here because Snackbar.setDuration takes its own int
        // value rather than a Duration.
        snackBar.setDuration(snackBarDurationTransformer.transform(duration));
    }

    @Override
    public void updateAction(String actionText, Action action) {
        // The view handed to the click listener is ignored; a click only runs action.execute,
        // whatever view was tapped.
        snackBar.setAction(actionText, view -> action.execute());
    }
}
