package com.belnonex.hidrive.backup.backup_reminder

import java.util.Date

/**
 * Returns null when no successful backup date has been recorded.
 */
interface BackupDateProvider {

    /**
     * @return date of last successful backup
     */
    fun getLastSuccessfulBackupDate(): Date?

}
