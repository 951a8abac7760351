/*
 * Holds a share link's id and whether it needs a password.
 */
package com.belnonex.hidrive.core.api.dal

class ShareLinkPublicInfo(
        val hasPassword: Boolean,
        val id: String
)
