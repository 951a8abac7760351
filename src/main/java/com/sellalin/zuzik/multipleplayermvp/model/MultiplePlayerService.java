/*
 * Runs as a foreground service whose start commands, sent by the model or by the notification's
 * buttons, pass button actions to the model and then show the model's current notification or
 * stop. The model is handed over through a static field before the service starts. Without it, the
 * service stops at once. Each command first takes the model's pending start notification, so
 * startForeground runs before any stop.
 */
package com.sellalin.zuzik.multipleplayermvp.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

/**
 * Keeps the process alive while the multiple player plays, with the player's notification in
 * front, and turns the notification's buttons into model calls. It must be declared in the
 * manifest.
 */
public class MultiplePlayerService extends Service {

    /**
     * UPDATE only refreshes the notification. The other action names must match the cases of the
     * model's handleServiceAction switch.
     */
    static final String ACTION_UPDATE = "com.sellalin.zuzik.multipleplayermvp.UPDATE";
    static final String ACTION_PLAY = "com.sellalin.zuzik.multipleplayermvp.PLAY";
    static final String ACTION_PAUSE = "com.sellalin.zuzik.multipleplayermvp.PAUSE";
    static final String ACTION_FORWARD = "com.sellalin.zuzik.multipleplayermvp.FORWARD";
    static final String ACTION_NEXT = "com.sellalin.zuzik.multipleplayermvp.NEXT";
    static final String ACTION_PREVIOUS = "com.sellalin.zuzik.multipleplayermvp.PREVIOUS";
    static final String ACTION_CLOSE = "com.sellalin.zuzik.multipleplayermvp.CLOSE";

    /**
     * The model that runs the service; set before the service is started.
     */
    static MultiplePlayerServiceModel<?, ?> model;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final MultiplePlayerServiceModel<?, ?> current = model;
        if (current == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Non-null only on the first command after startService; later commands skip this
        // foreground call.
        final Notification started = current.takeStartNotification();
        if (started != null) {
            startForeground(current.getNotificationId(), started);
        }
        final String action = intent != null ? intent.getAction() : null;
        // The action runs before the notification is built, so the notification already reflects a
        // pause. A close leaves nothing to show.
        if (action != null && !ACTION_UPDATE.equals(action)) {
            current.handleServiceAction(action);
        }
        // Example: after CLOSE the model releases the playback, which clears serviceRunning, so
        // the notification is null and the service leaves the foreground and stops.
        final Notification notification = current.isServiceRunning() ? current.createNotification() : null;
        if (notification == null) {
            stopForeground(true);
            stopSelf();
        } else {
            startForeground(current.getNotificationId(), notification);
        }
        return START_NOT_STICKY;
    }

    /**
     * Replaces the shown notification under the same id without sending a new start command.
     */
    static void updateNotification(Context context, int notificationId, Notification notification) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(notificationId, notification);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
