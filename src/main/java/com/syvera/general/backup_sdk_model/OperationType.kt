/*
 * Lists the operation kinds, each holding its own inputs. Backup has two subtypes, Manual and
 * Automatic, which share the same settings.
 */
package com.syvera.general.backup_sdk_model

import de.belnonex.backupsdk.Backup.Models.BackupSettings
import de.belnonex.backupsdk.Backup.Models.RestoreSettings

sealed class OperationType {
    /**
     * The Backup model is written out in full because the nested Backup class shadows that name.
     */
    class DeleteBackup(val backup: de.belnonex.backupsdk.Backup.Models.Backup) : OperationType()
    class CreatePreview(val settings: BackupSettings) : OperationType()
    class Restore(val backup: de.belnonex.backupsdk.Backup.Models.Backup, val settings: RestoreSettings) : OperationType()
    sealed class Backup(val settings: BackupSettings) : OperationType() {
        class Manual(settings: BackupSettings): Backup(settings)
        class Automatic(settings: BackupSettings): Backup(settings)
    }
    class LoadAvailableBackups : OperationType()
}
