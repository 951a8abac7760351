/*
 * Wraps a single token lifetime value, expiresIn, as a Long.
 */
package com.belnonex.hidrive.core.api.dal

class TokenInfo(
        val expiresIn: Long
)
