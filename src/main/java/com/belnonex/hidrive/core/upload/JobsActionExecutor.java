/*
 * Throttles progress notifications to a JobsActionExecutorListener and schedules its job cleanup
 * on a Handler. Both notifyAboutProgress overloads go through shouldNotifyProgress and share one
 * timestamp. A call is forwarded only when more than 800 ms have passed since the last forwarded
 * call or since construction. Calls in between are dropped, not queued.
 */
package com.belnonex.hidrive.core.upload;

import android.os.Handler;

import com.belnonex.hidrive.core.upload.interfaces.JobsActionExecutorListener;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

public final class JobsActionExecutor {
    private static final int DELAY_BEFORE_PROGRESS = 800;

    private long lastProgressNotificationTime;

    /**
     * A no-argument Handler is tied to the Looper of the thread that constructs this executor, so
     * cleanup runs on that thread.
     */
    private final Handler removeItemsHandler = new Handler();


    private final Runnable executeRemove = new Runnable() {
        @Override
        public void run() {
            listener.removeUnnecessaryJobs();
        }
    };

    private JobsActionExecutorListener listener;


    public JobsActionExecutor(JobsActionExecutorListener listener) {
        updateLastProgressNotificationTime();
        this.listener = listener;
    }

    private void updateLastProgressNotificationTime() {
        lastProgressNotificationTime = System.currentTimeMillis();
    }

    public void runRemovingUnnecessaryJobsAfterPause() {
        // Removing any pending run first means repeated requests made before the Handler runs
        // collapse into a single removeUnnecessaryJobs call.
        removeItemsHandler.removeCallbacks(executeRemove);
        removeItemsHandler.post(executeRemove);
    }

    public void notifyAboutProgress(JobWrapper jobWrapper) {
        if (shouldNotifyProgress()) {
            listener.notifyAboutProgress(jobWrapper);
        }
    }

    public void notifyAboutProgress(JobWrapper jobWrapper, long callbackProgress, long callbackTotalSize) {
        if (shouldNotifyProgress()) {
            listener.notifyAboutProgress(jobWrapper, callbackProgress, callbackTotalSize);
        }
    }

    public boolean shouldNotifyProgress() {
        boolean shouldNotifyProgress;

        // With the last forward at t=1000, a call at t=1800 gives exactly 800, which is not
        // greater, so it is dropped; a call at t=1801 passes and resets the timestamp.
        shouldNotifyProgress = (System.currentTimeMillis() - lastProgressNotificationTime) > DELAY_BEFORE_PROGRESS;

        if (shouldNotifyProgress) {
            updateLastProgressNotificationTime();
        }

        return shouldNotifyProgress;
    }

}
