/*
 * Holds storage quota figures and exposes them through the IQuota getters, which return the
 * constructor values unchanged.
 */
package com.belnonex.hidrive.core.api.dal

import com.belnonex.hidrive.core.api.dal.interfaces.IQuota

/**
 * usedBySnapshots is kept but not exposed through IQuota.
 */
data class Quota(private val name: String,
                  private val quota: Long,
                  val used: Long,
                  val available: Long,
                  val usedBySnapshots: Long) : IQuota {
    override fun getName(): String = name
    override fun getQuota(): Long = quota
    override fun getUsedSpace(): Long = used
    override fun getAvailableSpace(): Long = available

}
