/*
 * Username-check reply; every field is nullable, including the error list.
 */
package com.belnonex.free.bll.check_username

data class CheckUsernameResponse(val data: ReturnCode?) {
    data class ReturnCode(val `return_code`: Int?, val `errors`: List<UsernameError>?)
    data class UsernameError(val `error_msg`: String?, val `field_name`: String?)
}
