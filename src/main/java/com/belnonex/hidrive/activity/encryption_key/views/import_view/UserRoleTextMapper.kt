/*
 * Chooses the role-specific import message for the view; the when has no else branch, so each new
 * UserRole value needs its own branch here.
 */
package com.belnonex.hidrive.activity.encryption_key.views.import_view

import android.content.Context
import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.encryption_key.UserRole
import javax.inject.Inject

class UserRoleTextMapper @Inject constructor(private val context: Context) {

    fun map(userRole: UserRole): String = when (userRole) {
        UserRole.ADMIN -> {
            context.getString(R.string.encryption_key_import_admin_message)
        }
        UserRole.USER -> {
            context.getString(R.string.encryption_key_import_user_message)
        }
    }
}
