/*
 * Builds the Android notifications for the migration from the app's shared notification builder.
 * Each notification gets the small icon and alerts only once, so later updates of a notification
 * that is already showing stay silent.
 */
package com.belnonex.hidrive.migration.model;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.notification.NotificationCompatBuilderExtKt;

/**
 * The notification of the migration service: an indeterminate one while a command starts, then
 * one per stage, with a progress bar until the stage is a success or an error.
 */
public class MigrationNotificationFactory {

    private final Context context;

    public MigrationNotificationFactory(Context context) {
        this.context = context;
    }

    public Notification createStartNotification() {
        // An indeterminate bar (max 0, progress 0) that is also ongoing, so the user can't swipe
        // it away while the command starts.
        return builder()
                .setContentTitle(context.getString(R.string.auto_upload_migration_notification_title))
                .setProgress(0, 0, true)
                .setOngoing(true)
                .build();
    }

    public Notification create(MigrationStage stage) {
        // A success or error stage ends the command. The notification then loses its progress bar,
        // can be dismissed, and is cancelled when tapped.
        boolean finished = stage instanceof MigrationStage.SuccessStage
                || stage instanceof MigrationStage.ErrorStage;
        NotificationCompat.Builder builder = builder()
                .setContentTitle(stage.getTitle())
                .setContentText(stage.getSummary())
                .setOngoing(!finished)
                .setAutoCancel(finished);
        if (!finished) {
            // Any other stage is still running, so it keeps the indeterminate bar.
            builder.setProgress(0, 0, true);
        }
        return builder.build();
    }

    private NotificationCompat.Builder builder() {
        // The common setup shared by both notifications.
        return NotificationCompatBuilderExtKt.createNotificationCompatBuilder(context)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setOnlyAlertOnce(true);
    }
}
