package com.belnonex.hidrive.api.response.entity

/**
 * One address a share was or could not be sent to.
 */
data class EmailRecipientEntityResponse(
    val to: String?
)
