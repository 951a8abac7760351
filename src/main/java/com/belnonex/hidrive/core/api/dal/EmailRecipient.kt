/*
 * Holds one email address as an immutable value with data-class equality.
 */
package com.belnonex.hidrive.core.api.dal

data class EmailRecipient(
    val recipientEmail: String
)
