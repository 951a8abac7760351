/*
 * Posts and removes one notification telling the user that files are being gathered for automatic
 * upload. show and hide both use notification id 6. hide therefore cancels whatever show posted,
 * and calling show again replaces the earlier notification rather than adding a second one.
 */
package com.belnonex.hidrive.cameraupload.notification

import android.app.Notification
import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.pending_intents.PendingIntents
import com.belnonex.hidrive.notification.createNotificationCompatBuilder

class GatheringFilesForAutoUploadNotificationController {
    companion object {
        fun show(context: Context) {
            NotificationManagerCompat.from(context)
                    .notify(6, createNotification(context))
        }

        fun hide(context: Context) {
            NotificationManagerCompat.from(context).cancel(6)
        }

        /**
         * Builds the notification in group "GROUP". Tapping it fires the open-app pending intent
         * from PendingIntents.
         */
        private fun createNotification(context: Context): Notification {
            return createNotificationCompatBuilder(context)
                    .setGroup("GROUP")
                    .setSmallIcon(R.drawable.ic_notification_small_icon)
                    .setContentTitle(context.getString(R.string.auto_upload_files_gathering_in_process))
                    .setContentIntent(PendingIntents(context).createOpenAppIntent())
                    .build()
        }
    }
}
