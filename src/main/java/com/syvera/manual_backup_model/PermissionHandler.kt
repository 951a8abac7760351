/*
 * Wraps platform permission checks, keyed by a fixed enum of the permissions that the backup
 * features query.
 */
package com.syvera.manual_backup_model

interface PermissionHandler {

    enum class Permission {
        READ_CONTACTS_PERMISSION,
        WRITE_CONTACTS_PERMISSION,

        READ_EXTERNAL_STORAGE_PERMISSION,
        WRITE_EXTERNAL_STORAGE_PERMISSION,

        READ_CALENDAR_PERMISSION,
        WRITE_CALENDAR_PERMISSION,
        GET_ACCOUNTS_PERMISSION
    }

    fun isPermissionGranted(permission: Permission) : Boolean
}
