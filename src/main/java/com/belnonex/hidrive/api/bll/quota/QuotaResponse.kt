/*
 * Carries a name plus nullable Long figures for quota, usage, availability and snapshot usage.
 */
package com.belnonex.hidrive.api.bll.quota

data class QuotaResponse(
  val name: String?,
  val quota: Long?,
  val used: Long?,
  val available: Long?,
  val usedbysnapshots: Long?
)
