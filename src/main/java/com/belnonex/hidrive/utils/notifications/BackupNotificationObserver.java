/*
 * Turns the backup SDK's state stream into notifications for one attached backup-and-restore task.
 * attachTo stores the task and subscribes to the model's state flowable, keeping only
 * create-backup and restore-backup states and sampling at most one per second. Each sampled state
 * goes to render, which builds a progress, success or failure notification and passes it to the
 * matching callback on the task. detach disposes the subscription and notifies the task. Progress
 * and failure notifications share one ID, while success uses its own.
 */
package com.belnonex.hidrive.utils.notifications;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.OperationType;
import com.syvera.general.backup_sdk_model.SummaryBundle;
import com.syvera.general.exceptions.NoInternetAvailableBackupException;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.backup.BackupAndRestoreTask;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;

import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;

import io.reactivex.disposables.Disposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

public final class BackupNotificationObserver {

    /**
     * Upper bound of the progress bar, so progress values are percentages of processed bytes.
     */
    public static final int BACKUP_TOTAL_PROGRESS = 100;

    /**
     * IDs are generated once, when the class loads; both progress and failure notifications are
     * posted under this one.
     */
    public static final int BACKUP_INSISTENCE_NOTIFICATION_ID = NotificationIds.generateNotificationId();
    public static final int BACKUP_SUCCESS_NOTIFICATION_ID = NotificationIds.generateNotificationId();
    public static final int BACKUP_REMINDER_NOTIFICATION_ID = NotificationIds.generateNotificationId();

    /**
     * Set by the RoboGuice member injection in the constructor, so it is null until that call
     * returns.
     */
    @Inject
    private BackupSdkModel backupSdkModel;
    private final BackupNotificationFactory notificationFactory;
    /**
     * One builder is reused for every progress update, and each update overwrites title, text,
     * progress and timestamp before building.
     */
    private final NotificationCompat.Builder progressNotificationBuilder;
    private Disposable backupSdkSubscription;
    /**
     * Absent until attachTo runs, and while absent every display method does nothing.
     */
    private Optional<BackupAndRestoreTask> task = Optional.absent();
    private final Context context;

    public BackupNotificationObserver(Context context) {
        // Injection runs first so backupSdkModel is set before attachTo subscribes to it.
        RoboGuice.getInjector(context)
                .injectMembersWithoutViews(this);
        this.context = context;
        this.notificationFactory = BackupNotificationFactory.INSTANCE;
        this.progressNotificationBuilder = notificationFactory.createProgressNotificationBuilder(context);
    }

    public final void attachTo(BackupAndRestoreTask task) {
        this.task = Optional.of(task);
        // Disposes any earlier subscription so that attaching again does not render each state
        // twice.
        if (backupSdkSubscription != null && !backupSdkSubscription.isDisposed()) {
            backupSdkSubscription.dispose();
        }
        // Within each one-second window only the latest state is rendered and earlier ones are
        // dropped; the true flag also emits a still-pending state when the stream completes.
        backupSdkSubscription = backupSdkModel.getStateFlowable()
                .filter(state -> isBackupOrRestoreState(state))
                .sample(1L, TimeUnit.SECONDS, true)
                .subscribe(state -> render(state));
    }

    /**
     * Stops further renders but keeps the task reference; onTaskDetach runs even if attachTo never
     * subscribed.
     */
    public final void detach() {
        if (backupSdkSubscription != null && !backupSdkSubscription.isDisposed()) {
            backupSdkSubscription.dispose();
        }
        task.ifPresent(BackupAndRestoreTask::onTaskDetach);
    }

    private boolean isBackupOrRestoreState(BackupSdkModel.State state) {
        return state instanceof BackupSdkModel.State.RestoreBackup || state instanceof BackupSdkModel.State.CreateBackup;
    }

    /**
     * Progress states lead to a progress notification, and created or restored states lead to
     * success. Anything else takes the failure path, which shows a notification only when getError
     * finds a Failed state.
     */
    private void render(BackupSdkModel.State state) {
        boolean backupOperation = isBackupOperation(state);
        if (BackupSdkModel.State.isProgressState(state)) {
            Optional<FileStatus> status = getFileStatus(state);
            if (status.isPresent()) {
                FileStatus fileStatus = status.get();
                displayProgressNotification(
                        getProgressBackupType(backupOperation),
                        getProgressBackupMessage(fileStatus),
                        getCurrentBackupProgress(fileStatus)
                );
            } else {
                // Reached when a progress state is neither of the two Processing types, so nothing
                // is shown.
                Log.e(BackupNotificationObserver.class.getSimpleName(), "FileStatus is absent.");
            }
        } else if (isSuccessState(state)) {
            displaySuccessNotification(backupOperation ? context.getString(R.string.backup_was_successful)
                    : context.getString(R.string.restore_was_succesful));
        } else {
            // The operation type comes from the state's summary, not from whether the state is a
            // CreateBackup or RestoreBackup.
            String operationStatus = backupOperation ? context.getString(R.string.backup_was_failed)
                    : context.getString(R.string.restore_was_failed);
            Optional<Throwable> errorOpt = getError(state);
            if (errorOpt.isPresent()) {
                Throwable error = errorOpt.get();
                if (backupOperation) {
                    displayFailNotificationForBackup(
                            operationStatus,
                            getErrorMessageTextForNotification(error),
                            isAutomaticBackupFailed(state)
                    );
                } else {
                    displayFailNotificationForRestore(
                            operationStatus,
                            getErrorMessageTextForNotification(error)
                    );
                }
            } else {
                // Reached by states that are not progress, success or Failed; they are logged and
                // show nothing.
                Log.e(BackupNotificationObserver.class.getSimpleName(), "Error is absent.");
            }
        }
    }

    private boolean isBackupOperation(BackupSdkModel.State state) {
        return SummaryBundle.getOperationType(state.getSummary()) instanceof OperationType.Backup;
    }

    /**
     * True only for a failed create-backup whose failed summary marks an automatic backup; this
     * selects the automatic-backup failure notification.
     */
    private boolean isAutomaticBackupFailed(BackupSdkModel.State state) {
        return (state instanceof BackupSdkModel.State.CreateBackup.Failed) &&
                (state.getSummary() instanceof SummaryBundle.Failed) &&
                ((SummaryBundle.Failed) state.getSummary()).getOperationType() instanceof OperationType.Backup.Automatic;
    }

    private boolean isSuccessState(BackupSdkModel.State state) {
        return state instanceof BackupSdkModel.State.CreateBackup.Created || state instanceof BackupSdkModel.State.RestoreBackup.Restored;
    }

    private Optional<Throwable> getError(BackupSdkModel.State state) {
        if (state instanceof BackupSdkModel.State.CreateBackup.Failed) {
            return Optional.of(((BackupSdkModel.State.CreateBackup.Failed) state).getError());
        } else if (state instanceof BackupSdkModel.State.RestoreBackup.Failed) {
            return Optional.of(((BackupSdkModel.State.RestoreBackup.Failed) state).getError());
        } else {
            return Optional.absent();
        }
    }

    private Optional<FileStatus> getFileStatus(BackupSdkModel.State state) {
        if (state instanceof BackupSdkModel.State.CreateBackup.Processing) {
            return Optional.of(((BackupSdkModel.State.CreateBackup.Processing) state).getFileStatus());
        } else if (state instanceof BackupSdkModel.State.RestoreBackup.Processing) {
            return Optional.of(((BackupSdkModel.State.RestoreBackup.Processing) state).getFileStatus());
        } else {
            return Optional.absent();
        }
    }

    /**
     * Only a missing internet connection gets a specific hint, and every other error gets the
     * generic retry text.
     */
    private String getErrorMessageTextForNotification(Throwable error) {
        if (error instanceof NoInternetAvailableBackupException) {
            return context.getString(R.string.no_wifi_connection_to_complete_backup);
        } else {
            return context.getString(R.string.try_again);
        }
    }

    /**
     * Multiplies before dividing to keep integer precision. For example, 30 of 120 bytes gives
     * 3000 / 120 = 25. When overallBytes is zero or less the divisor is 1, so the result is
     * processedBytes * 100.
     */
    private int getCurrentBackupProgress(FileStatus fileStatus) {
        long currentProgress = fileStatus.processedBytes * BACKUP_TOTAL_PROGRESS;
        return (int) (currentProgress / (fileStatus.overallBytes > 0 ? fileStatus.overallBytes : 1));
    }

    private String getProgressBackupMessage(FileStatus fileStatus) {
        // Locale.ENGLISH fixes number formatting. The format string receives processed count,
        // overall count, processed size and overall size, in that order.
        return String.format(Locale.ENGLISH,
                context.getString(R.string.backup_progress_item_summary_format),
                fileStatus.processed,
                fileStatus.overall,
                HiDriveSpecificStringUtils.getSizeInString(fileStatus.processedBytes, context),
                HiDriveSpecificStringUtils.getSizeInString(fileStatus.overallBytes, context));
    }

    private String getProgressBackupType(boolean backupOperation) {
        return backupOperation ? context.getString(R.string.backup_is_processing) : context.getString(R.string.restore_is_processing);
    }

    private void displaySuccessNotification(String message) {
        this.task.ifPresent(task -> {
            Notification notification = notificationFactory.createSuccessNotification(context, message);
            task.onTaskSuccess(BACKUP_SUCCESS_NOTIFICATION_ID, notification);
        });
    }

    private void displayFailNotificationForBackup(
            String operationStatus,
            String errorMessage,
            boolean isForAutomaticBackup
    ) {
        this.task.ifPresent(task -> {
            // The automatic-backup flag chooses between the two backup failure builders; both
            // receive the same status and error text.
            Notification notification = isForAutomaticBackup
                    ? notificationFactory.createFailNotificationForAutomaticBackup(context, operationStatus,
                    errorMessage)
                    : notificationFactory.createFailNotificationForRegularBackup(context, operationStatus,
                    errorMessage);
            task.onTaskFail(BACKUP_INSISTENCE_NOTIFICATION_ID, notification);
        });
    }

    private void displayFailNotificationForRestore(String operationStatus, String errorMessage) {
        this.task.ifPresent(task -> {
            Notification notification = notificationFactory.createFailNotificationForRegularRestore(context, operationStatus,
                    errorMessage);
            task.onTaskFail(BACKUP_INSISTENCE_NOTIFICATION_ID, notification);
        });
    }

    private void displayProgressNotification(String progressType, String progressMessage, int progress) {
        this.task.ifPresent(task -> {
            // setWhen is refreshed on each update so the shown time follows the latest progress,
            // and the bar is determinate out of BACKUP_TOTAL_PROGRESS.
            Notification notification = progressNotificationBuilder
                    .setContentTitle(progressType)
                    .setContentText(progressMessage)
                    .setProgress(BACKUP_TOTAL_PROGRESS, progress, false)
                    .setWhen(System.currentTimeMillis())
                    .build();

            task.onTaskProgress(BACKUP_INSISTENCE_NOTIFICATION_ID, notification);
        });
    }
}
