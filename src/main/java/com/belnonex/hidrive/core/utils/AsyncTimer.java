/*
 * Ticks run as a chain: start posts the first tick to the main-thread Handler after one period,
 * and each tick posts the next before it calls the listener. stop clears the running flag and
 * removes the pending tick. The listener field is read at each tick, so subscribing or
 * unsubscribing never changes the schedule.
 */
package com.belnonex.hidrive.core.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * A repeating timer on the main thread: once started, it calls its listener every {@code periodMillis}
 * until stopped.
 */
public class AsyncTimer {

    public interface TimerCallbackListener {
        void timeComplitted();
    }

    private final long periodMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private TimerCallbackListener listener;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that runs after stop has cleared the flag does not post another, so the chain
            // ends here.
            if (!running) {
                return;
            }
            // The next tick is posted before the callback, so it stays scheduled even if the
            // listener throws. If the listener calls stop, that call removes this post again.
            handler.postDelayed(this, periodMillis);
            if (listener != null) {
                listener.timeComplitted();
            }
        }
    };

    public AsyncTimer(long periodMillis) {
        this.periodMillis = periodMillis;
    }

    public void subscribe(TimerCallbackListener listener) {
        this.listener = listener;
    }

    public void unSubscribe() {
        this.listener = null;
    }

    public void start() {
        // A second start while running is ignored, so only one chain of ticks exists at a time.
        if (running) {
            return;
        }
        running = true;
        handler.postDelayed(tick, periodMillis);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
