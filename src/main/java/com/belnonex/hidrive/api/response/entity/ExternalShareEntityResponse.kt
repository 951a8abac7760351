package com.belnonex.hidrive.api.response.entity

/**
 * An external share as share/external returns it: the shared item's id and type, and its label
 * and password.
 */
data class ExternalShareEntityResponse(
    val id: String?,
    val type: String?,
    val label: String?,
    val password: String?
)
