package com.belnonex.hidrive.core.message.snack_bar.duration_transformer;

import com.belnonex.hidrive.core.message.Duration;
import com.google.android.material.snackbar.Snackbar;

/**
 * Maps a message {@link Duration} to the Snackbar length: its constants, or milliseconds for a
 * duration in seconds.
 */
public class SnackBarDurationTransformer {

    private static final int MILLIS_IN_SECOND = 1000;

    public int transform(Duration duration) {
        if (duration instanceof Duration.Seconds) {
            return ((Duration.Seconds) duration).seconds * MILLIS_IN_SECOND;
        } else if (duration instanceof Duration.Long) {
            return Snackbar.LENGTH_LONG;
        } else if (duration instanceof Duration.Indefinite) {
            return Snackbar.LENGTH_INDEFINITE;
        }
        return Snackbar.LENGTH_SHORT;
    }
}
