package io.gallero.chequescanner.model

/**
 * This DTO class includes the main information about the recognized field: its type, text value and corresponding
 * confidence score
 */
class ChequeField (
        /**
         * Type of the cheque field.
         */
        type: Int,

        /**
         * Textual value of the field.
         */
        @JvmField val value: String,

        /**
         * Confidence score of the field
         */
        @JvmField var confidence: Double

) {
    /**
     * Type of the field
     */
    @JvmField val type: ChequeFieldType = chequeFieldTypeFromInt(type)

    /**
     * Codes 1 to 3 map to field types. Any other code, including 0 or a negative number, becomes
     * Undefined instead of throwing.
     */
    private fun chequeFieldTypeFromInt(type: Int) = when (type) {
        1 -> ChequeFieldType.AccountNumber
        2 -> ChequeFieldType.RoutingNumber
        3 -> ChequeFieldType.ChequeNumber
        else -> ChequeFieldType.Undefined
    }
}
