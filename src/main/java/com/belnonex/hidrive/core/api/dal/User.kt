/*
 * Holds user profile fields and admin/owner flags; data class equality compares all seven.
 */
package com.belnonex.hidrive.core.api.dal

data class User(val alias: String,
                val homeDirectory: String,
                val email: String,
                val description: String,
                val isAdmin: Boolean,
                val isOwner: Boolean,
                val account: String)
