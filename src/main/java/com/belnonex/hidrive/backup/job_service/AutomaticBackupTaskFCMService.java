/*
 * Checks on each JobDispatcher run whether an automatic backup is due. If it is, the service
 * builds backup settings from the stored automatic-backup choices, then previews and validates the
 * backup off the main thread before creating it. A backup is due when a stored period other than
 * NEVER exists and either no backup time is recorded or enough whole hours have passed since that
 * time. The job stays open while the backup runs. It is finished without rescheduling on success,
 * on failure, or when the preview or validation fails.
 */
package com.belnonex.hidrive.backup.job_service;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.automatic_backup.AutomaticBackupSettingsProvider;
import com.syvera.automatic_backup.BackupPeriod;
import com.syvera.automatic_backup.ConnectionType;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupParamsRepository;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupServiceCallback;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupSuccessListener;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.BackupSdkModelExtensionsKt;
import com.syvera.general.backup_sdk_model.OperationType;
import com.syvera.general.validators.backup_validator.BackupCreationValidator;
import com.fernandocejas.arrow.optional.Optional;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.belnonex.hidrive.backup.BackupAndRestoreTask;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.utils.notifications.BackupNotificationObserver;

import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import java.util.Calendar;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs an automatic backup when JobDispatcher fires either job, and shows the backup's progress,
 * success and failure notifications. Dependencies come from the RoboGuice injector of the
 * application context.
 */
public class AutomaticBackupTaskFCMService extends JobService implements BackupAndRestoreTask {

    /**
     * These strings are shared with AutomaticBackupFCMScheduler, which tags and cancels jobs by
     * them, so both sides always agree.
     */
    public static final String TAG_ONE_TIME_AUTOMATIC_BACKUP_TASK_SERVICE = "TAG_ONE_TIME_AUTOMATIC_BACKUP_TASK_SERVICE";
    public static final String TAG_PERIODIC_AUTOMATIC_BACKUP_TASK_SERVICE = "TAG_PERIODIC_AUTOMATIC_BACKUP_TASK_SERVICE";

    private AutomaticBackupParamsRepository paramsRepository;
    private AutomaticBackupServiceCallback automaticBackupServiceCallback;
    private AutomaticBackupSettingsProvider automaticBackupSettingsProvider;
    private BackupCreationValidator backupCreationValidator;
    private BackupSdkModel backupSdkModel;
    private BackupNotificationObserver notificationObserver;
    private DisplayNotificationActionFactory displayNotificationActionFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        Context ctx = AppContextWrapper.create().getContext();
        RoboInjector injector = RoboGuice.getInjector(ctx);
        paramsRepository = injector.getInstance(AutomaticBackupParamsRepository.class);
        automaticBackupServiceCallback = injector.getInstance(AutomaticBackupServiceCallback.class);
        automaticBackupSettingsProvider = injector.getInstance(AutomaticBackupSettingsProvider.class);
        backupCreationValidator = injector.getInstance(BackupCreationValidator.class);
        backupSdkModel = injector.getInstance(BackupSdkModel.class);
        displayNotificationActionFactory = injector.getInstance(DisplayNotificationActionFactory.class);

        // The observer is built directly rather than injected. It is attached to this service only
        // when a backup starts, and onStopJob detaches it.
        notificationObserver = new BackupNotificationObserver(this.getApplicationContext());
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        // A missing dependency only logs an error and ends the job; nothing is retried.
        if (!isServiceConfigured()) {
            Log.e(AutomaticBackupTaskFCMService.class.getSimpleName(), "Service should be configured before usage.");
        } else if (canStartAutomaticBackup()) {
            startBackup(jobParameters);
            // The backup goes on in the background and calls jobFinished when it ends.
            return true;
        }

        // No background work was started, so the job is over.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        notificationObserver.detach();
        // false means don't retry.
        return false;
    }

    /**
     * Success, failure and progress all go through displayNotification; they differ only in the id
     * and notification they carry.
     */
    @Override
    public void onTaskSuccess(int notificationId, Notification notification) {
        displayNotification(notificationId, notification);
    }

    @Override
    public void onTaskFail(int notificationId, Notification notification) {
        displayNotification(notificationId, notification);
    }

    @Override
    public void onTaskProgress(int notificationId, Notification notification) {
        displayNotification(notificationId, notification);
    }

    @Override
    public void onTaskDetach() {
    }

    private void displayNotification(int notificationId, Notification notification) {
        // A new action is created and run for every notification, with the application context
        // rather than the service itself.
        displayNotificationActionFactory.create(getApplicationContext(), notification, notificationId).execute();
    }

    private boolean isServiceConfigured() {
        return paramsRepository != null
                && automaticBackupServiceCallback != null
                && automaticBackupSettingsProvider != null
                && backupCreationValidator != null
                && backupSdkModel != null;
    }

    private void startBackup(JobParameters jobParameters) {
        // Attaching before any backup work begins means notifications raised during the backup can
        // reach this service's task callbacks.
        notificationObserver.attachTo(this);
        // Each backup state the SDK emits goes to a success listener built over paramsRepository;
        // this subscription is separate from the one that finishes the job.
        backupSdkModel.getStateFlowable()
                .subscribe(state -> AutomaticBackupSuccessListener.create(paramsRepository).call(state));

        AutomaticBackup automaticBackup = automaticBackupSettingsProvider.getAutomaticBackup();
        // Only WIFI_AND_CELLULAR gives true; any other connection type reaches the validator as
        // false.
        boolean isWifiAndCellular = automaticBackupSettingsProvider.getConnectionType() == ConnectionType.WIFI_AND_CELLULAR;
        // The arguments follow the BackupSettings constructor order: contacts, calendar, videos,
        // photos, audios, name, keep deleted files.
        BackupSettings backupSettings = new BackupSettings(
                automaticBackup.getIncludeContacts(),
                automaticBackup.getIncludeCalendar(),
                automaticBackup.getIncludeVideos(),
                automaticBackup.getIncludePhotos(),
                automaticBackup.getIncludeAudios(),
                automaticBackup.getBackupName(),
                automaticBackup.getKeepDeletedFiles());

        // The preview and the validation run on an io thread, and their outcome is handled on the
        // main thread; an error from either step goes to the error branch below.
        BackupSdkModelExtensionsKt.getBackupPreview(backupSdkModel, backupSettings)
                .toObservable()
                .flatMap(backup -> backupCreationValidator.backupCanBeCreated(isWifiAndCellular, backup, backupSettings))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(__ -> {
                    // The job ends when the backup is created or fails.
                    BackupSdkModelExtensionsKt.createBackup(backupSdkModel, backupSettings, new OperationType.Backup.Automatic(backupSettings))
                            .subscribe(() -> jobFinished(jobParameters, false), backupError -> jobFinished(jobParameters, false));
                    // onBackupStarted is called as soon as the createBackup subscription is made,
                    // not when the backup completes.
                    automaticBackupServiceCallback.onBackupStarted();
                }, error -> {
                    // Storing now as the last backup time after a failed preview or validation
                    // makes timePeriodPassed wait a full period before the next attempt.
                    paramsRepository.setLastAutomaticBackupTime(Calendar.getInstance().getTimeInMillis());
                    automaticBackupServiceCallback.onBackupError(error);
                    // Passing false here, as the createBackup callbacks also do, means no path in
                    // this service asks the dispatcher to reschedule.
                    jobFinished(jobParameters, false);
                });
    }

    private boolean canStartAutomaticBackup() {
        // The order matters: timePeriodPassed reads the stored period with BackupPeriod.valueOf,
        // so it runs only after backupPeriodValid has confirmed that a period is stored.
        return backupPeriodValid() && timePeriodPassed();
    }

    private boolean backupPeriodValid() {
        if (paramsRepository.hasAutomaticBackupPeriod()) {
            // Enum valueOf throws IllegalArgumentException if the stored string names no
            // BackupPeriod constant.
            return BackupPeriod.valueOf(paramsRepository.getAutomaticBackupPeriod()) != BackupPeriod.NEVER;
        } else {
            return false;
        }
    }

    private boolean timePeriodPassed() {
        Optional<Long> lastBackupTime = getLastBackupTime();
        Optional<Integer> timePeriod = getTimePeriod();

        // With no recorded backup time, the backup is due at once. With a period value of 24 and a
        // last backup 23.9 hours ago, the difference counts as 23, so the backup is not due yet.
        // If no period value is found, any recorded time blocks the backup.
        return !lastBackupTime.isPresent() ||
                (timePeriod.isPresent() &&
                        getDifferenceFromLastAutomaticBackupInHours(lastBackupTime.get()) >= timePeriod.get());
    }

    private Optional<Long> getLastBackupTime() {
        return paramsRepository.hasLastAutomaticBackupTime()
                ? Optional.of(paramsRepository.getLastAutomaticBackupTime())
                : Optional.absent();
    }

    // The amount of hours is rounded down, e.g. 7.8563 hours count as 7.
    private int getDifferenceFromLastAutomaticBackupInHours(long lastAutomaticBackupTime) {
        // A last backup time later than now gives a negative difference, so the check fails until
        // a full period past that time has gone by.
        long differenceMillis = Calendar.getInstance().getTimeInMillis() - lastAutomaticBackupTime;

        // For example, 9,000,000 ms becomes 9,000 s, then 150 min, then 2 hours.
        return (int) (differenceMillis / 1000 / 60 / 60);
    }

    private Optional<Integer> getTimePeriod() {
        BackupPeriod backupPeriod;

        // Only EVERY_DAY, WEEKLY and MONTHLY give a period, and timePeriodPassed compares their
        // value with whole hours. backupPeriodValid already blocks NEVER, so any other constant
        // reaching here is logged as incorrect.
        switch (backupPeriod = BackupPeriod.valueOf(paramsRepository.getAutomaticBackupPeriod())) {
            case EVERY_DAY:
            case WEEKLY:
            case MONTHLY:
                return Optional.of(backupPeriod.getValue());
            default:
                Log.e(AutomaticBackupTaskFCMService.class.getSimpleName(), "Incorrect BackupPeriod value - " + backupPeriod);
                return Optional.absent();
        }
    }
}
