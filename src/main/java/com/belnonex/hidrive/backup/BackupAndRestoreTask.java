package com.belnonex.hidrive.backup;

import android.app.Notification;

/**
 * What runs a backup or restore: it is told, with the notification to show, when the task makes
 * progress, succeeds or fails, and when nothing watches it any more.
 */
public interface BackupAndRestoreTask {

    void onTaskSuccess(int notificationId, Notification notification);

    void onTaskFail(int notificationId, Notification notification);

    void onTaskProgress(int notificationId, Notification notification);

    void onTaskDetach();
}
