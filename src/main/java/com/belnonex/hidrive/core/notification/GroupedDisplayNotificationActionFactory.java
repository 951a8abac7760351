/*
 * Factory that pairs each notification display with one shared group action supplied at
 * construction.
 */
package com.belnonex.hidrive.core.notification;

import android.app.Notification;
import android.content.Context;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.CompositeAction;

public class GroupedDisplayNotificationActionFactory implements DisplayNotificationActionFactory {
    /**
     * The same instance is reused in every composite this factory creates.
     */
    private final Action displayGroupedNotificationAction;

    public GroupedDisplayNotificationActionFactory(Action displayGroupedNotificationAction) {
        this.displayGroupedNotificationAction = displayGroupedNotificationAction;
    }

    @Override
    public Action create(Context context, Notification notification, int notificationId) {
        Action displayNotification = new DisplayNotificationAction(context, notification, notificationId);
        // Both go into a CompositeAction, with the new DisplayNotificationAction passed first.
        return new CompositeAction(displayNotification, displayGroupedNotificationAction);
    }
}
