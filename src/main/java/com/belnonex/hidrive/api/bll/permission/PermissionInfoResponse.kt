/*
 * Carries a path and its read and write flags, all three nullable.
 */
package com.belnonex.hidrive.api.bll.permission

data class PermissionInfoResponse(
  val path: String?,
  val readable: Boolean?,
  val writable: Boolean?
)
