package com.belnonex.hidrive.views.backup.bundle

/**
 * Contains all needed data (status and date strings), for displaying backup status.
 */
data class SummaryStatusBundle(
    val lastBackupAvailable: Boolean,
    val lastBackupDate: String,
    val nextBackupDate: String,
    val wasSuccess: Boolean
)
