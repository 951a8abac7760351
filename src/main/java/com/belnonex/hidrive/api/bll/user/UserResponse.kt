package com.belnonex.hidrive.api.bll.user

/**
 * Transport response model.
 */
data class UserResponse(

        val account: String?,
        val alias: String?,
        val descr: String?,
        val email: String?,
        val encrypted: Boolean?,
        val home: String?,
        val is_admin: Boolean?,
        val is_owner: Boolean?

)
