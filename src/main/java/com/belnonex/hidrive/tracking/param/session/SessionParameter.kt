/*
 * Pairs a session ID with its string value as one immutable record.
 */
package com.belnonex.hidrive.tracking.param.session

internal data class SessionParameter(
    val id: SessionImpl.ID,
    val value: String
)
