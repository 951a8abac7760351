/*
 * Counts of items with status 200 versus all other items.
 */
package com.belnonex.himedia.bll.delete

data class DeleteOperationResult(val successCount: Int, val errorCount: Int)
