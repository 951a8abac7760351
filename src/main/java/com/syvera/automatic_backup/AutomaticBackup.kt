package com.syvera.automatic_backup

import com.fernandocejas.arrow.optional.Optional

/**
 * Settings of an automatic backup.
 */
data class AutomaticBackup(
    val backupName: String,
    val includePhotos: Boolean,
    val includeVideos: Boolean,
    val includeAudios: Boolean,
    val includeContacts: Boolean,
    val includeCalendar: Boolean,
    val keepDeletedFiles: Boolean,
    val backupPeriod: BackupPeriod,
    val connectionType: ConnectionType,
    val lastBackupTime: Optional<Long>
)
