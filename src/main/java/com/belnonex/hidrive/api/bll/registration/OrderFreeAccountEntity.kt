/*
 * Holds a numeric response code, a redirect URL and a list of error messages, each tied to a field
 * name.
 */
package com.belnonex.hidrive.api.bll.registration

data class OrderFreeAccountEntity(
        val responseCode: Int,
        val redirectUrl: String,
        val errors: List<OrderFreeAccountError>
) {
    data class OrderFreeAccountError(
            val errorMsg: String,
            val fieldName: String
    )
}
