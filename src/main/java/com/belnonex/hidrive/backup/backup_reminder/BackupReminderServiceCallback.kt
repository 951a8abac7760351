/*
 * Callback that shows a backup reminder for a day count.
 */
package com.belnonex.hidrive.backup.backup_reminder

interface BackupReminderServiceCallback {
    fun showBackupReminder(daysFromLastBackup: Int)
}
