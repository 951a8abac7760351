/*
 * Receives events from an automatic backup run and turns errors into notifications.
 * onBackupStarted resets a per-run error counter, and each onBackupError increments it before
 * deciding what to show. Errors of type AlreadyUpToDateBackupException are counted but never
 * shown. Other errors become a failure notification, which gains an open-app action once the run
 * has reached three errors. Every notification is posted under the same notification ID.
 */
package com.belnonex.hidrive.backup.automatic_backup.task_service;

import android.app.Notification;
import android.content.Context;

import com.syvera.automatic_backup.tasks_service.AutomaticBackupServiceCallback;
import com.syvera.general.exceptions.AlreadyUpToDateBackupException;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactory;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.utils.notifications.BackupNotificationFactory;
import com.belnonex.hidrive.utils.notifications.BackupNotificationObserver;

public class AutomaticBackupServiceCallbackImpl implements AutomaticBackupServiceCallback {

    private final Context context;
    private final DisplayNotificationActionFactory displayNotificationActionFactory;
    private final BackupExceptionMessageFactory backupExceptionMessageFactory;
    /**
     * Errors seen since the last onBackupStarted; it starts at 0 and is reset there, so it counts
     * per run rather than for the object's lifetime.
     */
    private int errorsCount = 0;

    public AutomaticBackupServiceCallbackImpl(Context context,
                                              DisplayNotificationActionFactory displayNotificationActionFactory,
                                              BackupExceptionMessageFactory backupExceptionMessageFactory) {
        this.context = context;
        this.displayNotificationActionFactory = displayNotificationActionFactory;
        this.backupExceptionMessageFactory = backupExceptionMessageFactory;
    }

    @Override
    public void onBackupStarted() {
        errorsCount = 0;
    }

    @Override
    public void onBackupError(Throwable error) {
        // The counter is increased before handleError runs, so createNotification already sees the
        // current error; the third error is the first to reach 3.
        errorsCount++;
        handleError(error);
    }

    private void handleError(Throwable error) {
        // An up-to-date result is reported through the error callback but is not a failure, so it
        // raises no notification, though it still counts toward errorsCount.
        if (!(error instanceof AlreadyUpToDateBackupException)) {
            displayNotificationActionFactory.create(context,
                    createNotification(backupExceptionMessageFactory.create(error)),
                    BackupNotificationObserver.BACKUP_INSISTENCE_NOTIFICATION_ID)
                    .execute();
        }
    }

    private Notification createNotification(String message) {
        // Worked example: in one run the first and second errors give the plain failure
        // notification, and the third and every later one gives the variant with an open-app
        // action. Both use the backup_was_failed title and the message built from the error.
        return errorsCount >= 3
                ? BackupNotificationFactory.INSTANCE.createFailNotificationWithOpenAppActionForAutomaticBackup(context, getString(R.string.backup_was_failed), message)
                : BackupNotificationFactory.INSTANCE.createFailNotificationForAutomaticBackup(context, getString(R.string.backup_was_failed), message);
    }

    private String getString(int stringResource) {
        return context.getString(stringResource);
    }

}
