/*
 * Provides the common reaction of the error chain: when camera photo upload is enabled, it
 * deactivates camera upload, posts a high-priority notification titled with the handler's error
 * text, and shows a bottom toast with the same text. Its handle never forwards, so a subclass
 * decides whether to call it or handleWithNextHandler. RoboGuice fills the injected factories in
 * the constructor, before handle can use them.
 */
package com.belnonex.hidrive.cameraupload.error_handle;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.pending_intents.PendingIntents;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.cameraupload.base.CameraUploadActivationController;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.message.BottomToastMessage;
import com.belnonex.hidrive.notification.NotificationCompatBuilderExtKt;
import com.belnonex.hidrive.utils.notifications.NotificationIds;

import roboguice.RoboGuice;

class BaseErrorHandler implements ErrorHandler {

    protected ErrorHandler nextHandler = null;

    @Inject
    @BottomToastMessage
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private DisplayNotificationActionFactory displayNotificationActionFactory;

    private final Context context;
    private final String errorText;


    public BaseErrorHandler(Context context, String errorText) {
        // Fills the toast and notification factories that handle depends on.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.errorText = errorText;
    }

    @Override
    public void handle(Throwable e) {
        // When upload is already off, nothing is shown and the error is neither reported nor
        // forwarded.
        if (PreferenceSettingsManager.cameraPhotoUpload()) {
            new CameraUploadActivationController(context).deactivate();
            Notification notification = getNotification(errorText);
            // Each call generates a fresh id, so repeated errors stack separate notifications
            // instead of replacing one.
            displayNotificationActionFactory
                    .create(context, notification, NotificationIds.generateNotificationId())
                    .execute();
            messageBuilderFactory
                    .create()
                    .setText(errorText)
                    .build(context)
                    .show();
        }
    }

    @Override
    public void setNext(ErrorHandler errorHandler) {
        this.nextHandler = errorHandler;
    }

    private Notification getNotification(String subTitle) {
        // The title carries the handler's error text and the body is a fixed auto-upload-disabled
        // string; tapping it opens the app and dismisses it.
        return NotificationCompatBuilderExtKt.createNotificationCompatBuilder(context)
                .setGroup("GROUP")
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setContentIntent(new PendingIntents(context).createOpenAppIntent())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(subTitle)
                .setAutoCancel(true)
                .setContentText(context.getString(R.string.auto_upload_disabled_notification_text))
                .build();
    }

    /**
     * Ends the chain without any action when no next handler is set.
     */
    protected void handleWithNextHandler(Throwable e) {
        if (null != nextHandler) {
            nextHandler.handle(e);
        }
    }

}
