/*
 * Start, stop and on/off switch for an error-reporting backend.
 */
package com.belnonex.hidrive.tracking.error_tracker;

import android.app.Activity;
import android.content.Context;

public interface ErrorTracker {
    void startSession(Context context);

    void stopSession(Activity activity);

    void setEnabled();

    void setDisabled();
}
