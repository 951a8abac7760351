/*
 * Holds the message and code returned by the share token delete request.
 */
package com.belnonex.hidrive.api.bll.share.delete_token

data class DeleteShareTokenEntityResponse(
        var msg: String?,
        var code: String?
)
