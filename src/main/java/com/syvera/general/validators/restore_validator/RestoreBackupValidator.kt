/*
 * Declares a check of whether a backup can be restored, answered as an Observable of Boolean.
 */
package com.syvera.general.validators.restore_validator

import io.reactivex.Observable

interface RestoreBackupValidator {
    fun backupCanBeRestored(suppressWifiCheck: Boolean, totalBackupSize: Long): Observable<Boolean>
}
