/*
 * Creates the Action that displays a notification, so callers can swap how it is shown.
 */
package com.belnonex.hidrive.core.notification;

import android.app.Notification;
import android.content.Context;

import com.belnonex.hidrive.core.interfaces.actions.Action;

public interface DisplayNotificationActionFactory {

    Action create(Context context, Notification notification, int notificationId);
}
