/*
 * Models the free-account order reply: an optional data block with a return code, redirect URL and
 * field-level errors, every field nullable.
 */
package com.belnonex.free.bll.order_free_account

data class OrderFreeAccountResponse constructor(
    val data: ReturnCode?
) {
    data class ReturnCode constructor(
        val return_code: Int?,
        val redirect_url: String?,
        val errors: List<OrderFreeAccountError>?
    )

    data class OrderFreeAccountError constructor(
        val error_msg: String?,
        val field_name: String?
    )
}
