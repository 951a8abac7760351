/*
 * Schedules and cancels the automatic-upload jobs with the Firebase JobDispatcher. A dispatcher is
 * created only when Google Play services are available at construction, and every public method
 * checks playServiceAvailable first, so without Play services the calls do nothing. Scheduling
 * also requires photo or camera video upload to be enabled in preferences. The recurring job and
 * the one-off job use separate tags, and cancellation removes both.
 */
package com.belnonex.hidrive.background.firebase_dispatcher;

import android.content.Context;
import android.util.Log;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.GooglePlayServicesAvailability;

public class AutomaticUploadTaskServiceManager {

    /**
     * Window bounds in seconds for the periodic job: the dispatcher runs it somewhere between 60
     * and 90 seconds out, and because the job is recurring, that window repeats.
     */
    private static final int WINDOW_START = 60;
    private static final int WINDOW_END = 90;
    private static final String AUTOMATIC_UPLOAD_TASK = "AUTOMATIC_UPLOAD_TASK";
    private final Optional<FirebaseJobDispatcher> dispatcher;
    /**
     * Checked only once, in the constructor; if Play services become available later, the calls do
     * nothing until a new manager is created.
     */
    private boolean playServiceAvailable;

    public AutomaticUploadTaskServiceManager(Context context) {
        playServiceAvailable = new GooglePlayServicesAvailability().available(context);

        if (playServiceAvailable) {
            dispatcher = Optional.of(new FirebaseJobDispatcher(new GooglePlayDriver(context)));
        } else {
            dispatcher = Optional.absent();
        }
    }

    public void scheduleAutomaticUploadJobPeriodicTaskIfItsNeeded() {
        if (playServiceAvailable && (PreferenceSettingsManager.cameraPhotoUpload() || PreferenceSettingsManager.cameraVideoUpload())) {
            // setReplaceCurrent(true) replaces any scheduled job with the same tag, so repeated
            // calls keep a single periodic job; Lifetime.FOREVER keeps the job across device
            // reboots.
            Job automaticUploadPeriodicTask = dispatcher.get().newJobBuilder()
                .setService(AutomaticUploadTaskService.class)
                .setTag(AutomaticUploadTaskService.AUTOMATIC_UPLOAD_TASK_SERVICE_PERIODIC_TAG)
                .setRecurring(true)
                .setLifetime(Lifetime.FOREVER)
                .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                .setTrigger(Trigger.executionWindow(WINDOW_START, WINDOW_END)) //it will be executed somewhere during this period of time
                .setReplaceCurrent(true)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();

            handleJobSchedulingResult(automaticUploadPeriodicTask);
        }
    }

    public void scheduleAutomaticUploadJobTaskIfItsNeeded() {
        if (playServiceAvailable && (PreferenceSettingsManager.cameraPhotoUpload() || PreferenceSettingsManager.cameraVideoUpload())) {
            // A one-off job, triggered immediately once any network is available; the periodic
            // job, under its own tag, is left untouched.
            Job automaticUploadPeriodicTask = dispatcher.get().newJobBuilder()
                .setService(AutomaticUploadTaskService.class)
                .setTag(AutomaticUploadTaskService.AUTOMATIC_UPLOAD_TASK_SERVICE_ONE_OFF_TAG)
                .setRecurring(false)
                .setLifetime(Lifetime.FOREVER)
                .setTrigger(Trigger.NOW)
                .setReplaceCurrent(true)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();

            handleJobSchedulingResult(automaticUploadPeriodicTask);
        }
    }

    public void cancelAutomaticUploadJobTask() {
        if (playServiceAvailable) {
            // Both tags are cancelled, so a pending one-off run and the recurring schedule stop
            // together.
            dispatcher.get().cancel(AutomaticUploadTaskService.AUTOMATIC_UPLOAD_TASK_SERVICE_ONE_OFF_TAG);
            dispatcher.get().cancel(AutomaticUploadTaskService.AUTOMATIC_UPLOAD_TASK_SERVICE_PERIODIC_TAG);
        }
    }

    private void handleJobSchedulingResult(Job automaticUploadTask) {
        // The scheduling result is only logged; a failed schedule is not retried here.
        int schedulingResult = dispatcher.get().schedule(automaticUploadTask);
        switch (schedulingResult) {
            case FirebaseJobDispatcher.SCHEDULE_RESULT_NO_DRIVER_AVAILABLE:
                Log.d(AUTOMATIC_UPLOAD_TASK, "SCHEDULE_RESULT_NO_DRIVER_AVAILABLE");
                break;
            case FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE:
                Log.d(AUTOMATIC_UPLOAD_TASK, "SCHEDULE_RESULT_BAD_SERVICE");
                break;
            case FirebaseJobDispatcher.SCHEDULE_RESULT_UNKNOWN_ERROR:
                Log.d(AUTOMATIC_UPLOAD_TASK, "SCHEDULE_RESULT_UNKNOWN_ERROR");
                break;
            case FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS:
                Log.d(AUTOMATIC_UPLOAD_TASK, "SCHEDULE_RESULT_SUCCESS");
                break;
        }
    }
}
