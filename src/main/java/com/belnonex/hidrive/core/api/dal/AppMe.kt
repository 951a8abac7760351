/*
 * Holds the app's own registration data as an immutable value: developer contact, publishing
 * state, private folder and refresh-token expiry and scope.
 */
package com.belnonex.hidrive.core.api.dal

data class AppMe(
    val created: Long,
    val developerEmail: String,
    val developerName: String,
    val homepage: String,
    val id: Int,
    val mayPublish: Boolean,
    val name: String,
    val privateFolder: String,
    val privateFolderId: String,
    val publicationUrl: String,
    val refreshTokenExpires: Long,
    val refreshTokenExpiresIn: Int,
    val refreshTokenInstanceId: String,
    val refresh_token_scope: String,
    val status: String
)
