/*
 * Turns the stored last successful backup time into a Date, or null.
 */
package com.belnonex.hidrive.backup.backup_reminder

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import java.util.Date

class BackupDateProviderImpl: BackupDateProvider {
    override fun getLastSuccessfulBackupDate(): Date? {
        // The presence check makes an unsaved value give null instead of the 0L default.
        val lastSuccessBackupDateMillis = if (PreferenceSettingsManager.hasLastSuccessfulBackupDate()) PreferenceSettingsManager.getLastSuccessfulBackupDate(0L) else null
        return if (lastSuccessBackupDateMillis != null) Date(lastSuccessBackupDateMillis) else null
    }
}
