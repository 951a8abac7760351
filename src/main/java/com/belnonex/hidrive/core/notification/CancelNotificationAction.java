/*
 * Action that removes a posted notification by its id through the system NotificationManager when
 * executed.
 */
package com.belnonex.hidrive.core.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.belnonex.hidrive.core.interfaces.actions.Action;

public class CancelNotificationAction implements Action {
    private final Context context;
    private final int notificationId;

    public CancelNotificationAction(Context context, int notificationId) {
        ContextWrapper wrapperContext = new ContextWrapper(context);

        // Keeps only the application context, so a stored action does not hold on to the Context
        // passed in.
        this.context = wrapperContext.getApplicationContext();
        this.notificationId = notificationId;
    }

    @Override
    public void execute() {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // getSystemService may return null; then nothing is cancelled.
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(getClass().getSimpleName(), "Unreachable situation");
        }
    }
}
