/*
 * Answers whether the app holds a runtime permission. Each PermissionHandler.Permission value is
 * mapped to its Android manifest name. That name is then checked against a context obtained once,
 * when the handler is constructed.
 */
package com.belnonex.hidrive.backup.backup_settings

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.content.ContextCompat
import com.syvera.manual_backup_model.PermissionHandler
import com.syvera.manual_backup_model.PermissionHandler.Permission.*
import com.belnonex.hidrive.base.AppContextWrapper
import com.belnonex.hidrive.core.app.ContextWrapper

class PermissionHandlerImpl : PermissionHandler {
    private val context: Context
    
    /**
     * The context is taken from AppContextWrapper when the handler is built, so every later check
     * uses that same instance.
     */
    init {
        val contextWrapper: ContextWrapper = AppContextWrapper.create()
        context = contextWrapper.context
    }
    
    override fun isPermissionGranted(permission: PermissionHandler.Permission): Boolean {
        val permissionName = when(permission) {
            WRITE_CONTACTS_PERMISSION -> Manifest.permission.WRITE_CONTACTS
            READ_CONTACTS_PERMISSION -> Manifest.permission.READ_CONTACTS
            WRITE_EXTERNAL_STORAGE_PERMISSION -> Manifest.permission.WRITE_EXTERNAL_STORAGE
            READ_EXTERNAL_STORAGE_PERMISSION -> Manifest.permission.READ_EXTERNAL_STORAGE
            WRITE_CALENDAR_PERMISSION -> Manifest.permission.WRITE_CALENDAR
            READ_CALENDAR_PERMISSION -> Manifest.permission.READ_CALENDAR
            GET_ACCOUNTS_PERMISSION -> Manifest.permission.GET_ACCOUNTS
            else -> {
                Log.d("PermissionHandlerImpl", "Unknown permission")
                null
            }
        }
        // A null name short-circuits to false, so an unmapped permission is always reported as not
        // granted, and checkSelfPermission is never called for it.
        return permissionName != null && ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED
    }
}
