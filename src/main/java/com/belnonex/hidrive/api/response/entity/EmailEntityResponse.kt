package com.belnonex.hidrive.api.response.entity

/**
 * The answer to sending a share by e-mail: the recipients it was sent to and those it failed for.
 */
data class EmailEntityResponse(
    val done: List<EmailRecipientEntityResponse>?,
    val failed: List<EmailRecipientEntityResponse>?
)
