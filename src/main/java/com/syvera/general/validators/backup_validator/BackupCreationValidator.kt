/*
 * Declares a check of whether a Backup can be created under given BackupSettings, answered as an
 * RxJava Observable of Boolean.
 */
package com.syvera.general.validators.backup_validator

import de.belnonex.backupsdk.Backup.Models.Backup
import de.belnonex.backupsdk.Backup.Models.BackupSettings
import io.reactivex.Observable

interface BackupCreationValidator {
    fun backupCanBeCreated(
        suppressWifiCheck: Boolean,
        backup: Backup,
        settings: BackupSettings
    ): Observable<Boolean>
}
