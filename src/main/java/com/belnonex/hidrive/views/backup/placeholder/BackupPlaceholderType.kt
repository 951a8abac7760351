/*
 * Sealed set of placeholder screens, each subtype holding only the data its fragment needs.
 */
package com.belnonex.hidrive.views.backup.placeholder

import com.syvera.backup_details.BackupInformation

sealed class BackupPlaceholderType {
    class UpgradeAccount : BackupPlaceholderType()
    class RestoreDeviceBackup(val backupInformation: BackupInformation) : BackupPlaceholderType()
    class NoBackupSettings(val showNegativeView: Boolean) : BackupPlaceholderType()
}
