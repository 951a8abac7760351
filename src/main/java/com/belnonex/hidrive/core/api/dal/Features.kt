/*
 * Bundles share-link settings with flags for gallery sharing, backup and restore, and encryption.
 */
package com.belnonex.hidrive.core.api.dal

data class Features(
    val sharelinkPassword: Boolean,
    val sharelinkTimeToLive: Long,
    val sharelinkDownloads: Int,
    val shareGalleryEnabled: Boolean,
    val backupAndRestoreEnabled: Boolean,
    val encryptionFeatureEnabled: Boolean,
)
