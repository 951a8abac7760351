/*
 * Models how an SDK operation ended (nothing, success, or failure with its cause), with static
 * helpers that read the operation type and classify it.
 */
package com.syvera.general.backup_sdk_model

sealed class SummaryBundle {

    class None : SummaryBundle()
    class Successful(val operationType: OperationType) : SummaryBundle()
    class  Failed(val operationType: OperationType, val error: Throwable) : SummaryBundle()

    companion object {

        @JvmStatic
        fun isRestore(summaryBundle: SummaryBundle) : Boolean {
            return getOperationType(summaryBundle) != null && getOperationType(summaryBundle) is OperationType.Restore
        }

        @JvmStatic
        fun isBackup(summaryBundle: SummaryBundle) : Boolean {
            return getOperationType(summaryBundle) != null && getOperationType(summaryBundle) is OperationType.Backup
        }

        @JvmStatic
        fun getOperationType(summaryBundle: SummaryBundle) : OperationType? = when(summaryBundle) {
            is SummaryBundle.None -> null
            is SummaryBundle.Successful -> summaryBundle.operationType
            is SummaryBundle.Failed -> summaryBundle.operationType
        }
    }
}
