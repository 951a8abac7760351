/*
 * Holds a numeric response code and a list of error messages, each tied to a field name.
 */
package com.belnonex.hidrive.api.bll.registration

data class CheckUsernameEntity(
        val responseCode: Int,
        val errors: List<UsernameError>
) {
    data class UsernameError(
            val errorMsg: String,
            val fieldName: String
    )
}
