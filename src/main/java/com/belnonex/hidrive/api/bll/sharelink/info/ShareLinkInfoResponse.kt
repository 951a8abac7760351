/*
 * Carries share link details as read-only values and holds no logic of its own.
 */
package com.belnonex.hidrive.api.bll.sharelink.info

/**
 * Not a data class, so equality is by identity; every property is nullable and must be checked.
 */
class ShareLinkInfoResponse(val download_code: String?,
                            val has_password: Boolean?,
                            val id: String?,
                            val name: String?,
                            val remaining: Int?,
                            val size: Long?,
                            val status: String?,
                            val ttl: Long?,
                            val type: String?,
                            val uri: String?,
                            val user_descr: String?)
