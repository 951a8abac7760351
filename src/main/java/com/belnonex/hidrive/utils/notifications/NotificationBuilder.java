/*
 * Static helpers that build two kinds of notification and post them through a
 * DisplayNotificationActionFactory. The user-space notification opens the account upgrade page,
 * and the copied-file notification opens the app. Both share the group key, small icon, high
 * priority and auto-cancel. The user-space one always uses the fixed USER_SPACE ID, while each
 * copied-file notification gets a newly generated ID.
 */
package com.belnonex.hidrive.utils.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.text.format.Formatter;

import androidx.core.app.NotificationCompat;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pending_intents.PendingIntents;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfo;
import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.notification.NotificationCompatBuilderExtKt;
import com.belnonex.hidrive.utils.ApplicationNameProvider;
import com.belnonex.hidrive.utils.UserSpaceInfoMessageUtils;

public class NotificationBuilder {
    /**
     * Shared group key, so notifications from both helpers are bundled together.
     */
    private static final String GROUP = "GROUP";

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private NotificationBuilder() {
        throw new AssertionError();
    }

    public static void showUserSpaceNotification(
            Context context,
            IUserSpaceInfo usi,
            DisplayNotificationActionFactory factory,
            ApplicationNameProvider applicationNameProvider
    ) {
        // Posted under the fixed USER_SPACE ID, so each call targets the same notification rather
        // than adding another.
        factory.create(context, NotificationCompatBuilderExtKt.createNotificationCompatBuilder(context)
                .setGroup(GROUP)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(PendingIntent.getActivity(context, (int) System.currentTimeMillis(), IntentBuilder.createUpgradeAccountIntent(context.getString(R.string.config_key_application_site)), PendingIntent.FLAG_IMMUTABLE))
                .setContentTitle(context.getString(applicationNameProvider.getApplicationNameResId()))
                .setAutoCancel(true)
                .setContentText(UserSpaceInfoMessageUtils.getUserSpaceSmallNotificationMessage(context, usi))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(UserSpaceInfoMessageUtils.getUserSpaceBigNotificationMessage(context, usi)))
                .build(), NotificationIds.USER_SPACE)
                .execute();
    }

    public static void showCopiedFileNotification(Context context, FileInfo fileInfo, DisplayNotificationActionFactory notificationActions) {
        // The title is the decoded file name, and the text is the content length formatted as a
        // readable size; a fresh ID per call keeps each copy's notification separate.
        notificationActions.create(context, NotificationCompatBuilderExtKt.createNotificationCompatBuilder(context)
                .setGroup(GROUP)
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setContentIntent(new PendingIntents(context).createOpenAppIntent())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(fileInfo.getDecodedName())
                .setAutoCancel(true)
                .setContentText(Formatter.formatFileSize(context, fileInfo.getContentLength())).build(), NotificationIds.generateNotificationId()).execute();
    }
}
