/*
 * Shape of the check-email reply: a return code and per-field error messages, all nullable.
 */
package com.belnonex.free.bll.check_email

data class CheckEmailResponse(val data: ReturnCode?) {

    data class ReturnCode(val return_code: Int?, val errors: List<EmailError>?)

    data class EmailError(val error_msg: String?, val field_name: String?)
}
