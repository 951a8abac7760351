/*
 * Records whether a path is readable and whether it is writable, as one immutable value.
 */
package com.belnonex.hidrive.core.api.dal

data class PermissionInfo(
    val path: String,
    val readable: Boolean,
    val writable: Boolean,
)
