/*
 * Runs as a bound Android service that keeps the backup SDK model alive and mirrors backup and
 * restore work in notifications. onCreate initialises the SDK model and resumes the last action,
 * and onDestroy releases them. A binding client calls attachObservers after connecting and
 * detachObservers before leaving. The task callbacks show each notification, keep the service in
 * the foreground during progress and failure, and leave the foreground on success or detach.
 */
package com.belnonex.hidrive.backup;

import android.app.Notification;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.syvera.general.AutoResumeLastActionModel;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.google.inject.Inject;
import com.belnonex.hidrive.backup.backup_reminder.SuccessfulBackupObserver;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.utils.notifications.BackupNotificationObserver;

import roboguice.service.RoboService;

public final class BackupAndRestoreService extends RoboService implements BackupAndRestoreTask {

    @Inject
    private BackupSdkModelInitializer backupSdkModelInitializer;

    @Inject
    private AutoResumeLastActionModel autoResumeLastActionModel;

    @Inject
    private DisplayNotificationActionFactory displayNotificationActionFactory;

    @Inject
    private BackupSdkModel backupSdkModel;

    private BackupNotificationObserver notificationObserver;

    private SuccessfulBackupObserver successfulBackupObserver;

    /**
     * Returned to binding clients so they can reach this service instance directly.
     */
    class BackupServiceBinder extends Binder {
        public BackupAndRestoreService getService() {
            return BackupAndRestoreService.this;
        }
    }

    @Override
    public void onCreate(){
        super.onCreate();

        // Created here rather than at declaration because the application context is only
        // available once the service has been attached and created.
        notificationObserver = new BackupNotificationObserver(getApplicationContext());
        successfulBackupObserver = new SuccessfulBackupObserver();

        backupSdkModelInitializer.init();
        autoResumeLastActionModel.onStart();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BackupServiceBinder();
    }

    public final void attachObservers() {
        // The null checks cover a call that arrives before onCreate has built the observers.
        if(notificationObserver != null) {
            notificationObserver.attachTo(this);
        }

        if(successfulBackupObserver != null) {
            successfulBackupObserver.attach(backupSdkModel);
        }
    }

    public final void detachObservers() {
        if(notificationObserver != null) {
            notificationObserver.detach();
        }

        if(successfulBackupObserver != null) {
            successfulBackupObserver.detach();
        }
    }

    @Override
    public void onDestroy(){
        // Releases what onCreate set up before the superclass tears the service down.
        backupSdkModelInitializer.release();
        autoResumeLastActionModel.onStop();

        super.onDestroy();
    }

    @Override
    public void onTaskSuccess(final int notificationId, final Notification notification) {
        displayNotification(notificationId, notification);
        // stopForeground(true) leaves the foreground state and removes the notification tied to
        // it.
        stopForeground(true);
    }

    @Override
    public void onTaskFail(final int notificationId, final Notification notification) {
        displayNotification(notificationId, notification);
        // Failure keeps the service in the foreground with the failure notification, as progress
        // does.
        startForeground(notificationId, notification);
    }

    @Override
    public void onTaskProgress(final int notificationId, final Notification notification) {
        displayNotification(notificationId, notification);
        startForeground(notificationId, notification);
    }

    @Override
    public void onTaskDetach() {
        // Leaves the foreground without showing any new notification.
        stopForeground(true);
    }

    private void displayNotification(int id, Notification notification) {
        displayNotificationActionFactory.create(getApplicationContext(), notification, id).execute();
    }
}
