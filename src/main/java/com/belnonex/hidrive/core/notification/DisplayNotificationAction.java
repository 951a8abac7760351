/*
 * Action that posts a prepared Notification under an id through the system NotificationManager;
 * posting again with the same id replaces the earlier notification.
 */
package com.belnonex.hidrive.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;

import com.belnonex.hidrive.core.interfaces.actions.Action;

public class DisplayNotificationAction implements Action {
    private final Context context;
    private final Notification notification;
    private final int notificationId;

    public DisplayNotificationAction(Context context, Notification notification, int notificationId) {
        ContextWrapper wrapperContext = new ContextWrapper(context);

        // Stores the application context rather than the one passed in, so the action does not
        // keep that context alive.
        this.context = wrapperContext.getApplicationContext();
        this.notification = notification;
        this.notificationId = notificationId;
    }

    @Override
    public void execute() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null manager is skipped silently; unlike the cancel action, exceptions from notify
        // reach the caller.
        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }
    }
}
