package com.belnonex.hidrive.views.backup

/**
 * Backup permissions interface
 */
interface BackupPermissions {
    /**
     * The wrapper forwards this only when its wrapped view implements this interface.
     */
    fun permissionsDenied()
}
