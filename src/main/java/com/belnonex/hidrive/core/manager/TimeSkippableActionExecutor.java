/*
 * Throttles an action: calls arriving within the delay of the last accepted run are silently
 * dropped.
 */
package com.belnonex.hidrive.core.manager;

import android.os.SystemClock;

import com.belnonex.hidrive.core.interfaces.actions.Action;

public class TimeSkippableActionExecutor {

    private static final int DEFAULT_ALLOWED_REPEAT_DELAY = 1000;
    private double lastExecutionTime;

    public void execute(Action action) {
        execute( action, DEFAULT_ALLOWED_REPEAT_DELAY );
    }

    public void execute(Action action, int allowedRepeatDelay) {
        double now = SystemClock.uptimeMillis();
        // The check is strictly greater, so with the default delay a call exactly 1000 ms after
        // the last run is skipped.
        if (now > lastExecutionTime + allowedRepeatDelay) {
            lastExecutionTime = now;
            action.execute();
        }
    }
}
