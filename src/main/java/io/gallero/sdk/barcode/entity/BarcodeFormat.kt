package io.gallero.sdk.barcode.entity

/**
 * Formats of the barcodes the detector reads. ALL_FORMATS stands for every format in a filter.
 */
enum class BarcodeFormat {
    ALL_FORMATS,
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    MAXICODE,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION,
    MSI_PLESSEY,
    UNKNOWN;

    companion object {
        /**
         * The formats looked for when no filter is set: the usual 1D and 2D codes.
         */
        @JvmField
        val COMMON_CODES: List<BarcodeFormat> = listOf(
            AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF,
            PDF_417, QR_CODE, UPC_A, UPC_E
        )
    }
}
