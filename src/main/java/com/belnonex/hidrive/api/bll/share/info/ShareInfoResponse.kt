/*
 * Holds a share's info reply, with read-only fields that are all nullable.
 */
package com.belnonex.hidrive.api.bll.share.info

class ShareInfoResponse (
    val has_password : Boolean?,
    val is_encrypted : Boolean?,
    val readable : Boolean?,
    val writable : Boolean?,
    val salt : String?
)
