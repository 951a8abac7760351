/*
 * Builds the Android notifications shown around backup and restore work: success, progress,
 * failure, package preparation, reminders and prompts asking to proceed without Wi-Fi. Every
 * public builder starts from createNotificationCompatBuilder, places the notification in the same
 * "GROUP" group with the same small icon, and attaches a tap target: usually the backups screen
 * from PendingIntents, and once MainActivity. Action buttons send broadcasts to BackupReceiver,
 * and the action string alone tells the receiver which operation to run. The object keeps no state
 * and posts nothing; each call creates new intents and returns a built notification or builder for
 * the caller to show.
 */
package com.belnonex.hidrive.utils.notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.MainActivity
import com.belnonex.hidrive.activity.pending_intents.PendingIntents
import com.belnonex.hidrive.backup.BackupReceiver
import com.belnonex.hidrive.notification.createNotificationCompatBuilder

object BackupNotificationFactory {
    // Longer texts are shown with BigTextStyle so they are not cut off
    private const val CONTENT_TEXT_MAX_CHARS_WITHOUT_BIG_TEXT = 32

    /**
     * Carries only a title and no body text, and setAutoCancel removes it once the user taps
     * through to the backups screen.
     */
    fun createSuccessNotification(context: Context, title: String): Notification {
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(title)
            .setContentIntent(createOpenBackupSettingsScreen(context))
            .setAutoCancel(true)
            .build()
    }

    /**
     * Returned unbuilt so the caller can set title, text and progress and rebuild on each update;
     * it has no title and no auto-cancel of its own.
     */
    fun createProgressNotificationBuilder(context: Context):NotificationCompat.Builder {
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(createOpenBackupSettingsScreen(context))
    }

    /**
     * setProgress takes max before current, the reverse of this method's parameters; current 3 and
     * max 10 give a determinate bar filled to 30 percent.
     */
    fun createProgressNotificationBuilder(
        context: Context,
        title: String,
        message: String,
        current: Int,
        max: Int
    ):NotificationCompat.Builder {
        return createProgressNotificationBuilder(context)
            .setContentTitle(title)
            .setContentText(message)
            .setProgress(max, current, false)
    }

    /**
     * Creates a new PendingIntents helper on every call, so each notification gets the intent that
     * helper returns at that moment.
     */
    private fun createOpenBackupSettingsScreen(context: Context): PendingIntent {
        return PendingIntents(context).createOpenBackupsIntent()
    }

    /**
     * Unlike the success notification, this one is not auto-cancelled, so it stays after a tap.
     * Retry broadcasts REGULAR_REPEAT_BACKUP_ACTION and Cancel broadcasts
     * CANCEL_BACKUP_NOTIFICATION_ACTION.
     */
    fun createFailNotificationForRegularBackup(
        context: Context,
        title: String,
        message: String
    ): Notification {
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(createOpenBackupSettingsScreen(context))
            .addAction(getRepeatBackupAction(context))
            .addAction(getCancelBackupNotificationAction(context))
            .build()
    }

    /**
     * Same layout as the regular backup failure, but Retry broadcasts
     * REGULAR_REPEAT_RESTORE_ACTION, so the receiver repeats the restore rather than the backup.
     */
    fun createFailNotificationForRegularRestore(
        context: Context,
        title: String,
        message: String
    ): Notification {
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(createOpenBackupSettingsScreen(context))
            .addAction(getRepeatRestoreAction(context))
            .addAction(getCancelBackupNotificationAction(context))
            .build()
    }

    /**
     * The title comes from a string resource and there is no body text or auto-cancel, so it stays
     * until the caller replaces or removes it.
     */
    fun createPreviewProcessingNotification(context: Context): Notification {
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(context.getString(R.string.backup_package_is_preparing))
            .setContentIntent(createOpenBackupSettingsScreen(context))
            .build()
    }

    /**
     * Title and body both read the same string resource, so the collapsed view shows one message
     * twice. The buttons are an approve action broadcasting BACKUP_WITH_NO_WIFI_APPROVE_ACTION and
     * the shared Cancel.
     */
    fun createApproveBackupNotificationWithoutWifi(context: Context): Notification {
        val myBigTextStyle = NotificationCompat.BigTextStyle()
        val bigText = context.getResources()
            .getString(
                R.string.manual_backup_no_mobile_network_available_dialog_message
            )
        val contextText = context.getResources().getString(
            R.string.manual_backup_no_mobile_network_available_dialog_message
        )
        // Only messages longer than 32 characters fill the style. An 80-character message becomes
        // the expanded text, while a 20-character one leaves the style empty even though setStyle
        // still attaches it.
        if (bigText.length > CONTENT_TEXT_MAX_CHARS_WITHOUT_BIG_TEXT) {
            myBigTextStyle.bigText(bigText)
            // Replaces the expanded title with an empty string, so the expanded view does not
            // repeat the same message as a title above the big text.
            myBigTextStyle.setBigContentTitle("")
        }
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(bigText)
            .setContentText(contextText)
            .addAction(getAgreeBackupActionWithoutWifi(context))
            .addAction(getCancelBackupNotificationAction(context))
            .setStyle(myBigTextStyle)
            .build()
    }

    /**
     * Same prompt text and length check as the backup prompt; only the approve button differs,
     * broadcasting RESTORE_WITH_NO_WIFI_APPROVE_ACTION.
     */
    fun createApproveRestoreNotificationWithoutWifi(context: Context): Notification {
        val myBigTextStyle = NotificationCompat.BigTextStyle()
        val bigText = context.getResources()
            .getString(
                R.string.manual_backup_no_mobile_network_available_dialog_message
            )
        val contextText = context.getResources().getString(
            R.string.manual_backup_no_mobile_network_available_dialog_message
        )
        if (bigText.length > CONTENT_TEXT_MAX_CHARS_WITHOUT_BIG_TEXT) {
            myBigTextStyle.bigText(bigText)
            myBigTextStyle.setBigContentTitle("")
        }
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(bigText)
            .setContentText(contextText)
            .addAction(getAgreeRestoreActionWithoutWifi(context))
            .addAction(getCancelBackupNotificationAction(context))
            .setStyle(myBigTextStyle)
            .build()
    }

    /**
     * Same prompt text and length check again, with the approve button broadcasting
     * AUTOMATIC_BACKUP_WITH_NO_WIFI_APPROVE_ACTION so the receiver can tell scheduled runs from
     * manual ones.
     */
    fun createApproveAutomaticBackupNotificationWithoutWifi(context: Context): Notification {
        val myBigTextStyle = NotificationCompat.BigTextStyle()
        val bigText = context.getResources()
            .getString(
                R.string.manual_backup_no_mobile_network_available_dialog_message
            )
        val contextText = context.getResources().getString(
            R.string.manual_backup_no_mobile_network_available_dialog_message
        )
        if (bigText.length > CONTENT_TEXT_MAX_CHARS_WITHOUT_BIG_TEXT) {
            myBigTextStyle.bigText(bigText)
            myBigTextStyle.setBigContentTitle("")
        }
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(bigText)
            .setContentText(contextText)
            .addAction(getAgreeAutomaticBackupActionWithoutWifi(context))
            .addAction(getCancelBackupNotificationAction(context))
            .setStyle(myBigTextStyle)
            .build()
    }

    /**
     * Unlike the regular failure, this one has no Retry or Cancel buttons; tapping opens the
     * backups screen and auto-cancel clears it.
     */
    fun createFailNotificationForAutomaticBackup(
        context: Context,
        title: String,
        message: String
    ): Notification {
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(createOpenBackupSettingsScreen(context))
            .setAutoCancel(true)
            .build()
    }

    /**
     * Tapping this one starts MainActivity instead of the backups screen and then clears it.
     */
    fun createFailNotificationWithOpenAppActionForAutomaticBackup(
        context: Context,
        title: String,
        message: String
    ): Notification {
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(getFailAutomaticBackupOpenAppIntent(context))
            .build()
    }

    /**
     * PRIORITY_DEFAULT makes this reminder the only notification here below PRIORITY_HIGH.
     */
    fun createBackupReminderNotification(
        context: Context,
        title: String,
        message: String
    ): Notification {
        return createNotificationCompatBuilder(context)
            .setGroup("GROUP")
            .setSmallIcon(R.drawable.ic_notification_small_icon)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setContentIntent(createOpenBackupSettingsScreen(context))
            .build()
    }

    private fun getFailAutomaticBackupIntent(context: Context): PendingIntent {
        val intent = Intent(context, BackupReceiver::class.java).setAction("AUTO_BACKUP_REPEAT_ACTION")
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * The request code is the current time in milliseconds narrowed to Int, which may wrap to a
     * negative value. Because it changes from millisecond to millisecond, each call normally
     * yields a separate PendingIntent rather than one that matches an earlier call.
     */
    private fun getFailAutomaticBackupOpenAppIntent(context: Context): PendingIntent {

        return PendingIntent.getActivity(
            context,
            System.currentTimeMillis().toInt(),
            MainActivity.createIntent(context),
            PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * PendingIntents match on component, action and request code, so the distinct action strings
     * keep these broadcasts apart despite the shared request code 0. FLAG_CANCEL_CURRENT cancels
     * any earlier matching intent, so only the Retry button on the newest notification of this
     * kind still fires.
     */
    private fun getFailRegularBackupIntent(context: Context): PendingIntent {
        val intent =
            Intent(context, BackupReceiver::class.java).setAction("REGULAR_REPEAT_BACKUP_ACTION")
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Same pattern for restore: a new notification cancels the Retry intent held by an older one.
     */
    private fun getFailRegularRestoreIntent(context: Context): PendingIntent {
        val intent =
            Intent(context, BackupReceiver::class.java).setAction("REGULAR_REPEAT_RESTORE_ACTION")
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Approves a manual backup over mobile data; building a new prompt cancels the approve intent
     * in an older one.
     */
    private fun getAgreeBackupWithoutWifiIntent(context: Context): PendingIntent {
        val intent = Intent(context, BackupReceiver::class.java)
            .setAction("BACKUP_WITH_NO_WIFI_APPROVE_ACTION")
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Approves a restore over mobile data with the same cancel-current behaviour.
     */
    private fun getAgreeRestoreWithoutWifiIntent(context: Context): PendingIntent {
        val intent = Intent(context, BackupReceiver::class.java)
            .setAction("RESTORE_WITH_NO_WIFI_APPROVE_ACTION")
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Approves the scheduled backup over mobile data; its own action string keeps it separate from
     * the manual approval intent.
     */
    private fun getAgreeAutomaticBackupWithoutWifiIntent(context: Context): PendingIntent {
        val intent = Intent(context, BackupReceiver::class.java)
            .setAction("AUTOMATIC_BACKUP_WITH_NO_WIFI_APPROVE_ACTION")
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Shared by every failure and approval notification that has action buttons; the label and
     * icon come from resources.
     */
    private fun getCancelBackupNotificationAction(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_notif_action_cancel,
            context.getString(R.string.cancel),
            getCancelBackupNotificationIntent(context)
        )
    }


    /**
     * Shown only on the regular backup failure, paired with the Cancel action.
     */
    private fun getRepeatBackupAction(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_notif_action_refresh,
            context.getString(R.string.retry),
            getFailRegularBackupIntent(context)
        )
    }
    /**
     * Uses the same icon and label as the backup Retry, so the two are told apart only by the
     * broadcast action.
     */
    private fun getRepeatRestoreAction(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_notif_action_refresh,
            context.getString(R.string.retry),
            getFailRegularRestoreIntent(context)
        )
    }

    /**
     * Labelled with the retry string and a different refresh icon from the failure Retry buttons;
     * pressing it broadcasts the manual-backup approval.
     */
    private fun getAgreeBackupActionWithoutWifi(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_action_refresh,
            context.getString(R.string.retry),
            getAgreeBackupWithoutWifiIntent(context)
        )
    }

    /**
     * Label and icon match the backup approve button, and pressing it broadcasts the restore
     * approval.
     */
    private fun getAgreeRestoreActionWithoutWifi(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_action_refresh,
            context.getString(R.string.retry),
            getAgreeRestoreWithoutWifiIntent(context)
        )
    }
    /**
     * Label and icon match the other approve buttons, and pressing it broadcasts the
     * automatic-backup approval.
     */
    private fun getAgreeAutomaticBackupActionWithoutWifi(context: Context): NotificationCompat.Action {
        return NotificationCompat.Action(
            R.drawable.ic_action_refresh,
            context.getString(R.string.retry),
            getAgreeAutomaticBackupWithoutWifiIntent(context)
        )
    }

    private fun getCancelBackupNotificationIntent(context: Context): PendingIntent {
        val intent =
            Intent(context, BackupReceiver::class.java).setAction("CANCEL_BACKUP_NOTIFICATION_ACTION")
        // The Cancel action on every failure and approval notification shares this one
        // PendingIntent. Building any of those notifications again keeps the Cancel button
        // already shown on an older one working.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
}
