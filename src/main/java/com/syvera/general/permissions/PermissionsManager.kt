/*
 * Combines single-permission checks from a PermissionHandler into per-feature checks for calendar,
 * contacts and storage, each true only if every listed permission is granted.
 */
package com.syvera.general.permissions

import com.syvera.manual_backup_model.PermissionHandler

open class PermissionsManager(private val permissionHandler: PermissionHandler) {

    /**
     * Calendar access also requires GET_ACCOUNTS; the && chain stops at the first denied
     * permission, so later ones are not queried.
     */
    fun isCalendarPermissionsGranted() : Boolean =
            permissionHandler.isPermissionGranted(PermissionHandler.Permission.READ_CALENDAR_PERMISSION)
                    && permissionHandler.isPermissionGranted(PermissionHandler.Permission.WRITE_CALENDAR_PERMISSION)
                    && permissionHandler.isPermissionGranted(PermissionHandler.Permission.GET_ACCOUNTS_PERMISSION)

    fun isContactsPermissionsGranted() : Boolean =
            permissionHandler.isPermissionGranted(PermissionHandler.Permission.READ_CONTACTS_PERMISSION)
                    && permissionHandler.isPermissionGranted(PermissionHandler.Permission.WRITE_CONTACTS_PERMISSION)

    /**
     * Write is checked before read; both must be granted.
     */
    fun isStoragePermissionsGranted() : Boolean =
            permissionHandler.isPermissionGranted(PermissionHandler.Permission.WRITE_EXTERNAL_STORAGE_PERMISSION)
                    && permissionHandler.isPermissionGranted(PermissionHandler.Permission.READ_EXTERNAL_STORAGE_PERMISSION)
}
