/*
 * One item of a delete response: its id and numeric status.
 */
package com.belnonex.himedia.bll.delete

data class DeleteOperationResultResponse(val id: String?, val status: Int?)
