/*
 * Keeps one self-repeating callback on the main looper: start clears any pending tick and
 * schedules the first one an interval later, each tick runs the action and reschedules itself, and
 * stop removes the pending tick.
 */
package com.sellalin.zuzik.player.timer;

import android.os.Handler;
import android.os.Looper;

import com.sellalin.zuzik.player.interfaces.Action;

/**
 * Runs the action on the main thread every interval from start until stop. Starting again
 * restarts the interval.
 */
public class PeriodicAction {
    private final long intervalInMilliseconds;
    private final Action action;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            action.execute();
            // Rescheduling after the action means each period is counted from the end of the
            // previous run.
            handler.postDelayed(this, intervalInMilliseconds);
        }
    };

    public PeriodicAction(long intervalInMilliseconds, Action action) {
        this.intervalInMilliseconds = intervalInMilliseconds;
        this.action = action;
    }

    public void start() {
        // Removing first keeps at most one tick pending, so repeated start calls don't make the
        // action run faster.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalInMilliseconds);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
