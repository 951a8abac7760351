/*
 * A backup preview outcome: the loaded backup, or the error raised instead.
 */
package com.syvera.general

import de.belnonex.backupsdk.Backup.Models.Backup

sealed class BackupPreviewState {
    class Loaded(val backup: Backup) : BackupPreviewState()
    class Error(val throwable: Throwable) : BackupPreviewState()
}
