/*
 * Holds a share token reply, and every field is nullable and mutable.
 */
package com.belnonex.hidrive.api.bll.share.get_token

data class ShareTokenEntityResponse(
    var expires_in: Long?,
    var access_token: String?,
    var token_type: String?,
    var root_name: String?
)
