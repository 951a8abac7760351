/*
 * Roles that decide which import-key view is shown.
 */
package com.belnonex.hidrive.activity.encryption_key

/**
 * User role.
 */
enum class UserRole {
    ADMIN,
    USER
}
