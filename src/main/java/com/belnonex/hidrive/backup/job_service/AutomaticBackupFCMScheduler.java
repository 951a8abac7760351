/*
 * Schedules and cancels the automatic backup as FirebaseJobDispatcher jobs that
 * AutomaticBackupTaskFCMService runs, using the Google Play driver. A one-time job runs at once. A
 * recurring job runs within a window fixed when this object is built. Each job uses its own tag
 * from the service, and cancelling looks the jobs up by those tags. Each dispatcher result code is
 * turned into a SchedulingResult for the caller.
 */
package com.belnonex.hidrive.backup.job_service;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;
import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;

public class AutomaticBackupFCMScheduler implements AutomaticBackupScheduler {

    private static final String AUTOMATIC_BACKUP_TASK = "AUTOMATIC_BACKUP_TASK";
    private final FirebaseJobDispatcher dispatcher;
    private final int windowStart;
    private final int windowEnd;

    /**
     * windowStart and windowEnd are only stored here; Trigger.executionWindow reads them later as
     * seconds when the periodic job is built.
     */
    public AutomaticBackupFCMScheduler(int windowStart, int windowEnd, Context context) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;

        Driver driver = new GooglePlayDriver(context);
        dispatcher = new FirebaseJobDispatcher(driver);
    }

    @NonNull
    @Override
    public SchedulingResult scheduleAutomaticBackupOneTimeJobTask() {
        // With setReplaceCurrent(true), scheduling again under the same tag replaces a pending
        // one-time job rather than adding a second one.
        Job myJob = dispatcher.newJobBuilder()
                .setService(AutomaticBackupTaskFCMService.class)
                .setTag(AutomaticBackupTaskFCMService.TAG_ONE_TIME_AUTOMATIC_BACKUP_TASK_SERVICE)
                .setRecurring(false)
                .setLifetime(2)
                .setTrigger(Trigger.NOW)
                .setReplaceCurrent(true)
                .setConstraints(2)
                .build();

        return handleJobSchedulingResult(myJob);
    }

    @NonNull
    @Override
    public SchedulingResult scheduleAutomaticBackupJobPeriodicTask() {
        // Unlike the one-time job, this one recurs and uses the linear default retry strategy; it
        // shares the replace-on-same-tag behaviour.
        Job myJob = dispatcher.newJobBuilder()
                .setService(AutomaticBackupTaskFCMService.class)
                .setTag(AutomaticBackupTaskFCMService.TAG_PERIODIC_AUTOMATIC_BACKUP_TASK_SERVICE)
                .setRecurring(true)
                .setLifetime(2)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setTrigger(Trigger.executionWindow(this.windowStart, this.windowEnd))
                .setReplaceCurrent(true)
                .setConstraints(2)
                .build();

        return handleJobSchedulingResult(myJob);
    }

    @Override
    public void cancelAutomaticBackupScheduling() {
        // Both tags are cancelled because the two jobs are scheduled independently and either one
        // may be pending.
        dispatcher.cancel(AutomaticBackupTaskFCMService.TAG_ONE_TIME_AUTOMATIC_BACKUP_TASK_SERVICE);
        dispatcher.cancel(AutomaticBackupTaskFCMService.TAG_PERIODIC_AUTOMATIC_BACKUP_TASK_SERVICE);
    }

    private SchedulingResult handleJobSchedulingResult(Job job) {
        // Only success, bad service and no driver are logged and mapped to their own results; any
        // other code, such as an unsupported trigger, falls to UnknownError with no log line.
        switch (dispatcher.schedule(job)) {
            case FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS:
                Log.d(AUTOMATIC_BACKUP_TASK, "SCHEDULE_RESULT_SUCCESS");
                return new SchedulingResult.Success();
            case FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE:
                Log.d(AUTOMATIC_BACKUP_TASK, "SCHEDULE_RESULT_BAD_SERVICE");
                return new SchedulingResult.Error.BadService();
            case FirebaseJobDispatcher.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE:
                Log.d(AUTOMATIC_BACKUP_TASK, "SCHEDULE_RESULT_NO_DRIVER_AVAILABLE");
                return new SchedulingResult.Error.NoDriverAvailable();
            default:
                return new SchedulingResult.Error.UnknownError();
        }
    }
}
