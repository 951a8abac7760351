/*
 * Holds the outcome of an email check: a numeric code plus error messages tied to field names.
 */
package com.belnonex.hidrive.api.bll.registration

data class CheckEmailEntity(
    val responseCode: Int,
    val errors: List<EmailError>
) {
  data class EmailError(val errorMsg: String, val fieldName: String)
}
