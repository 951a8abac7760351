/*
 * Delete result holding the removed file entries and the reported failures.
 */
package com.belnonex.hidrive.core.api.dal

data class DeleteFs(
    val done: List<FileInfo>,
    val failedException: List<FSDeleteFail>
)
