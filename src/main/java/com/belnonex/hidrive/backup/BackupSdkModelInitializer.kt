package com.belnonex.hidrive.backup

/**
 * Sets the backup SDK up for the signed-in user and tears it down again.
 */
interface BackupSdkModelInitializer {
    fun init()
    fun release()
}
