package com.belnonex.hidrive.core.message.snack_bar.duration_transformer;

import com.belnonex.hidrive.core.message.Duration;
import com.google.android.material.snackbar.Snackbar;

/**
 * Maps a message {@link Duration} to the Snackbar length.
 */
public class SnackBarDurationTransformer {

    public int transform(Duration duration) {
        switch (duration) {
            case LONG:
                return Snackbar.LENGTH_LONG;
            case INDEFINITE:
                return Snackbar.LENGTH_INDEFINITE;
            case SHORT:
            default:
                return Snackbar.LENGTH_SHORT;
        }
    }
}
