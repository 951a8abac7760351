package io.gallero.chequescanner.model

/**
 *  Recognized Cheque Result
 * */
data class Result (
    /**
     * [ChequeField] containing recognized routing number
     */
    @JvmField val routingNumber: ChequeField,

    /**
     * [ChequeField] containing recognized account number
     */
    @JvmField val accountNumber: ChequeField,

    /**
     * [ChequeField] containing recognized cheque number
     */
    @JvmField val chequeNumber: ChequeField,

    /**
     * Recognized raw string
     */
    @JvmField val rawString: String,

    /**
     * Surrounding [DetectedQuad] over the recognized cheque
     */
    @JvmField val polygon: DetectedQuad
) {
    /** Text representation of the result properties */
    override fun toString() = "Result(routingNumber=$routingNumber, accountNumber=$accountNumber, chequeNumber=$chequeNumber, rawString=$rawString, polygon=$polygon)"
}
