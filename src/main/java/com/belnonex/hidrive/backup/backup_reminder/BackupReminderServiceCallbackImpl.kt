/*
 * Shows the backup reminder notification. It loads the title and text from string resources,
 * builds the notification through BackupNotificationFactory, and then displays it with an action
 * created for the fixed BACKUP_REMINDER_NOTIFICATION_ID.
 */
package com.belnonex.hidrive.backup.backup_reminder

import android.content.Context
import com.belnonex.hidrive.R
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory
import com.belnonex.hidrive.utils.notifications.BackupNotificationFactory
import com.belnonex.hidrive.utils.notifications.BackupNotificationObserver

/**
 * The context supplies the strings and is passed on to both the notification and the action
 * factory.
 */
class BackupReminderServiceCallbackImpl(private val context: Context,
                                        private val displayNotificationActionFactory: DisplayNotificationActionFactory
): BackupReminderServiceCallback {
    override fun showBackupReminder(daysFromLastBackup: Int) {
        val notificationTitle = context.getString(R.string.backup_reminder_notification_title)
        val notificationText = context.getString(R.string.backup_reminder_notification_text)
        val notification = BackupNotificationFactory.createBackupReminderNotification(context, notificationTitle, notificationText)
        val displayNotificationAction = displayNotificationActionFactory.create(context, notification, BackupNotificationObserver.BACKUP_REMINDER_NOTIFICATION_ID)
        displayNotificationAction.execute()
    }
}
