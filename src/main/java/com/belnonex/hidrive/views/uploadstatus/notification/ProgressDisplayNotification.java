/*
 * Turns snapshots of the upload job list into a single system notification, and turns taps on its
 * buttons back into calls on the registered job listeners. onDataChanged builds a
 * ProgressDisplayNotificationInfo and pushes it into a BehaviorSubject. A pipeline sampled once
 * per second drops empty or unauthorised values and repeats equal to the last one, then rebuilds
 * and posts the notification; while uploads remain, it also hands the notification to the
 * service's startForegroundService. Button PendingIntents broadcast class-tagged actions, and a
 * receiver registered in the constructor maps them to cancel, cancel-all, resume-all and pause-all
 * calls on every listener.
 */
package com.belnonex.hidrive.views.uploadstatus.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pending_intents.factory.PendingIntentFactory;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.manager.TimeSkippableActionExecutor;
import com.belnonex.hidrive.core.notification.CancelNotificationAction;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.IProgressDisplayViewService;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.utils.math.TransformProgressValue;
import com.belnonex.hidrive.notification.NotificationCompatBuilderExtKt;
import com.belnonex.hidrive.utils.notifications.NotificationIds;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

public class ProgressDisplayNotification implements ProgressDisplayView {
    private static final String ACTION_CANCEL = "CANCEL";
    private static final String ACTION_CANCEL_ALL = "CANCEL_ALL";
    private static final String ACTION_RESUME_ALL = "RESUME_ALL";
    private static final String ACTION_PAUSE_ALL = "PAUSE_ALL";

    //notification is updated at most once per this period, in seconds
    private static final int PERIOD_FOR_NOTIFICATION_UPDATE = 1;

    @Inject
    private PendingIntentFactory pendingIntentFactory;
    /**
     * Both ids come from NotificationIds at construction. The general id is used to post and
     * foreground the status notification; the progress id is cancelled whenever the tracked job is
     * cleared.
     */
    private int notificationIdGeneral;
    private int notificationIdProgress;

    private IProgressDisplayViewService progressServiceListener;
    /**
     * Copy-on-write lets the broadcast handlers iterate over the listeners while other callers add
     * or remove them, without a ConcurrentModificationException.
     */
    private List<JobActionListener> jobActionListeners = new CopyOnWriteArrayList<>();
    private ContextWrapper contextWrapper = AppContextWrapper.create();

    /**
     * Target of the single-job CANCEL action. It is non-null only while the last reported job was
     * IN_PROGRESS, and it is cleared when the bundle no longer contains it.
     */
    private JobWrapper jobInProgress;

    /**
     * Holds the latest info snapshot, which the sampled pipeline in subscribeToBehaviorSubject
     * reads, so onDataChanged only has to push values.
     */
    private BehaviorSubject<Optional<ProgressDisplayNotificationInfo>> notificationInfoBehaviorSubject = BehaviorSubject.create();

    private final DisplayNotificationActionFactory displayNotificationActionFactory;

    private Scheduler notificationUpdateScheduler = Schedulers.from(Executors.newSingleThreadExecutor());

    private final HiDriveGatewaySettings hiDriveGatewaySettings;
    private final TimeSkippableActionExecutor timeSkippableActionExecutor = new TimeSkippableActionExecutor();

    //---------------------------------------------------------------------------------------
    // CONSTRUCTORS
    //---------------------------------------------------------------------------------------

    public ProgressDisplayNotification(final IProgressDisplayViewService progressServiceListener,
                                       final DisplayNotificationActionFactory displayNotificationActionFactory) {
        // Injection runs first so that pendingIntentFactory is set before any data arrives.
        // getContext already works here because contextWrapper and the receiver field are
        // initialised before the constructor body runs.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        registerReceiver();
        this.progressServiceListener = progressServiceListener;
        this.displayNotificationActionFactory = displayNotificationActionFactory;
        this.notificationIdGeneral = NotificationIds.generateNotificationId();
        this.notificationIdProgress = NotificationIds.generateNotificationId();
        this.hiDriveGatewaySettings = HiDriveGatewaySettings.getInstance();
        subscribeToBehaviorSubject();
    }

    private Context getContext() {
        return contextWrapper.getContext();
    }

    private void registerReceiver() {
        registerReceiverForAction(ACTION_CANCEL);
        registerReceiverForAction(ACTION_CANCEL_ALL);
        registerReceiverForAction(ACTION_RESUME_ALL);
        registerReceiverForAction(ACTION_PAUSE_ALL);
    }

    /**
     * Registers the shared receiver for one tagged action. On TIRAMISU and later,
     * RECEIVER_NOT_EXPORTED is passed so that only this app's broadcasts reach it. A
     * SecurityException is logged and swallowed, so construction still finishes, but that action
     * is left without a receiver.
     */
    private void registerReceiverForAction(final String action) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getContext().registerReceiver(notificationActionReceiver,
                        new IntentFilter(createActionKeyWithTag(action)), Context.RECEIVER_NOT_EXPORTED);
            } else {
                getContext().registerReceiver(notificationActionReceiver, new IntentFilter(createActionKeyWithTag(action)));
            }
        } catch (SecurityException e) {
            Log.w(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Builds the whole notification from one snapshot: common fields first, then the buttons, then
     * either the running or the finished layout, chosen by isUploadFinished.
     */
    private Notification createInfoNotification(final ProgressDisplayNotificationInfo info) {
        final NotificationCompat.Builder builder = NotificationCompatBuilderExtKt.createNotificationCompatBuilder(getContext())
                .setGroup("GROUP")
                .setSmallIcon(getIconForNotification())
                .setContentTitle(info.title)
                .setContentIntent(info.pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX);
        configureActionButtons(info, builder);
        if (!isUploadFinished(info)) {
            configureRunningUploadNotification(info, builder);
        } else {
            configureAfterUploadNotification(info, builder);
        }
        return builder.build();
    }

    /**
     * Adds up to three buttons based on the status flags. For example, a bundle with a failed job
     * and a queued job gets resume all, pause all and cancel all; a bundle holding only paused
     * jobs gets resume all and cancel all.
     */
    private void configureActionButtons(final ProgressDisplayNotificationInfo info, final NotificationCompat.Builder builder) {
        if (info.hasFailed || info.hasPaused) {
            builder.addAction(R.drawable.ic_notif_action_refresh, getContext().getString(R.string.progress_display_view_resume_all),
                    getPendingIntentForAction(getContext(), ACTION_RESUME_ALL));
        }

        if (info.hasInProgress || info.hasInQueue) {
            builder.addAction(R.drawable.ic_notif_action_pause, getContext().getString(R.string.progress_display_view_pause_all),
                    getPendingIntentForAction(getContext(), ACTION_PAUSE_ALL));
        }

        if (info.hasFailed || info.hasPaused || info.hasInProgress || info.hasInQueue) {
            builder.addAction(R.drawable.ic_notif_action_cancel, getContext().getString(R.string.progress_display_view_cancel_all),
                    getPendingIntentForAction(getContext(), ACTION_CANCEL_ALL));
        }
    }

    /**
     * Finished means no job is failed, paused, in progress or queued, so a bundle whose jobs are
     * all LOADED counts as finished.
     */
    private boolean isUploadFinished(final ProgressDisplayNotificationInfo info) {
        return !info.hasFailed && !info.hasPaused && !info.hasInProgress && !info.hasInQueue;
    }

    private void configureRunningUploadNotification(final ProgressDisplayNotificationInfo info,
                                                    final NotificationCompat.Builder builder) {
        // A bundle with a failed job gets no progress bar, only text. Otherwise the progress is
        // scaled by TransformProgressValue against the maximum of 100.
        if(!info.hasFailed){
            builder.setProgress(100, TransformProgressValue.transform(info.currentProgress, info.totalSize), info.indeterminateProgress);
        }
        // Ongoing keeps the user from swiping the notification away while uploads remain.
        builder.setOngoing(true);
        builder.setContentText(info.currentContentText);
    }

    private void configureAfterUploadNotification(final ProgressDisplayNotificationInfo info,
                                                  final NotificationCompat.Builder builder) {
        // A zero maximum and zero progress remove the bar. Auto-cancel lets a tap dismiss the
        // notification, and the text shows the summed size of the active jobs.
        builder.setProgress(0, 0, false);
        builder.setAutoCancel(true);
        builder.setContentText(Formatter.formatFileSize(getContext(), info.totalSize));
    }

    /**
     * All buttons share request code 0. They still stay distinct PendingIntents because their
     * intent actions differ, and FLAG_UPDATE_CURRENT reuses an existing one for the same action.
     */
    private PendingIntent getPendingIntentForAction(final Context context, final String action) {
        return PendingIntent.getBroadcast(context, 0, new Intent(createActionKeyWithTag(action)), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void subscribeToBehaviorSubject() {
            // sample emits the newest value at most once per period, so a burst of onDataChanged
            // calls collapses into one update. The filter drops empty values and values that
            // arrive while not authorised. distinctUntilChanged relies on
            // ProgressDisplayNotificationInfo.equals, so a change only in a field that equals
            // ignores, such as the job counts or the insufficient storage flag, does not repost.
            notificationInfoBehaviorSubject
                    .sample(PERIOD_FOR_NOTIFICATION_UPDATE, TimeUnit.SECONDS)
                    .filter(optionalInfo -> optionalInfo.isPresent() && hiDriveGatewaySettings.isAuthorized())
                    .map(optionalInfo -> optionalInfo.get())
                    .distinctUntilChanged()
                    .subscribeOn(notificationUpdateScheduler)
                    .subscribe(notificationInfo -> {
                        updateNotification(notificationInfo);
                    });
    }

    /**
     * Posts under the general id every time. Only while uploads remain is the same notification
     * handed to the service as its foreground notification.
     */
    private void updateNotification(final ProgressDisplayNotificationInfo notificationInfo) {
        final Notification notification = createInfoNotification(notificationInfo);
        notifyNotification(notificationIdGeneral, notification);
        if(!isUploadFinished(notificationInfo)){
            progressServiceListener.startForegroundService(notificationIdGeneral, notification);
        }
    }

    //---------------------------------------------------------------------------------------
    // INTERFACE METHODS
    //---------------------------------------------------------------------------------------

    @Override
    public void onDataChanged(final IJobsBundle displayObject, final ItemsCountBundle itemsCount) {
        // Drops the tracked job and cancels the progress notification when the list is empty, no
        // longer holds that job, or the user is not authorised; after that the CANCEL action does
        // nothing until a job is in progress again.
        if (displayObject.isEmpty() || !displayObject.isJobWrapperInList(jobInProgress) || !hiDriveGatewaySettings.isAuthorized()) {
            jobInProgress = null;
            cancelNotification(notificationIdProgress);
        }
        // A fresh snapshot is built on every call and pushed to the subject; the sampled pipeline
        // decides whether it is shown.
        if (!displayObject.isEmpty() && hiDriveGatewaySettings.isAuthorized()) {
            notificationInfoBehaviorSubject.onNext(Optional.of(new ProgressDisplayNotificationInfoFactory().
                    create(getContext(), displayObject, pendingIntentFactory, itemsCount)));
        }
    }

    @Override
    public void onProgressChanged(final JobWrapper jobWrapper) {
        setJobInProgress(jobWrapper);
    }

    @Override
    public void onProgressClear() {
        jobInProgress = null;
        cancelNotification(notificationIdProgress);
    }

    @Override
    public void onFinish() {
    }

    /**
     * Only an IN_PROGRESS job is kept; any other status clears the target of the single-job
     * cancel.
     */
    private void setJobInProgress(final JobWrapper jobWrapper) {
        this.jobInProgress = jobWrapper.getStatus() != JobLoadingStatus.IN_PROGRESS ? null : jobWrapper;
    }

    @Override
    public void addJobActionListener(final JobActionListener jobActionListener) {
        // Duplicates are skipped so that one listener is not called twice per button press.
        if (!jobActionListeners.contains(jobActionListener)) {
            jobActionListeners.add(jobActionListener);
        }
    }

    @Override
    public void removeJobActionListener(final JobActionListener jobActionListener) {
        jobActionListeners.remove(jobActionListener);
    }

    /*
    * notification
    * */
    private void notifyNotification(final int notificationId, final Notification notification) {
        displayNotificationActionFactory.create(getContext(), notification, notificationId).execute();
    }

    private void cancelNotification(final int notificationId) {
        new CancelNotificationAction(getContext(), notificationId).execute();
    }

    private String createActionKeyWithTag(final String action) {
        // E.g.
        // "com.belnonex.hidrive.views.uploadstatus.notification.ProgressDisplayNotification.PAUSE_ALL".
        // Registration and PendingIntents must build the same string.
        return String.format("%s.%s", ProgressDisplayNotification.class.getCanonicalName(), action);
    }

    private final BroadcastReceiver notificationActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Each broadcast is handed to timeSkippableActionExecutor rather than run inline; an
            // action that matches none of the four keys does nothing.
            timeSkippableActionExecutor.execute(() -> {
                final String action = intent.getAction();
                if (action.equals(createActionKeyWithTag(ACTION_CANCEL))) {
                    cancelJob();
                } else if (action.equals(createActionKeyWithTag(ACTION_CANCEL_ALL))) {
                    cancelAllJobs();
                } else if (action.equals(createActionKeyWithTag(ACTION_RESUME_ALL))) {
                    resumeAllJobs();
                } else if (action.equals(createActionKeyWithTag(ACTION_PAUSE_ALL))) {
                    pauseAllJobs();
                }
            });
        }
    };

    /**
     * Does nothing when no job is in progress; otherwise every listener receives the same job.
     */
    private void cancelJob() {
        if (jobInProgress != null) {
            for (final JobActionListener jobActionListener : jobActionListeners) {
                jobActionListener.cancelJob(jobInProgress);
            }
        }
    }

    private void cancelAllJobs() {
        for (final JobActionListener jobActionListener : jobActionListeners) {
            jobActionListener.cancelAllJobs();
        }
    }

    private void resumeAllJobs() {
        for (final JobActionListener jobActionListener : jobActionListeners) {
            jobActionListener.resumeAllJobs();
        }
    }

    private void pauseAllJobs() {
        for (final JobActionListener jobActionListener : jobActionListeners) {
            jobActionListener.pauseAllJobs();
        }
    }

    /**
     *
     * @return Resource ID for the native small icon (only alpha is used, all colors will be ignored)
     */

    private int getIconForNotification() {
        return R.drawable.ic_notification_small_icon;
    }
}
