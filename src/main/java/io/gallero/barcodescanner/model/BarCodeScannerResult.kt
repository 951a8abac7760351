/*
 * Pairs the list of decoded barcodes with an overall success flag.
 */
package io.gallero.barcodescanner.model

data class BarCodeScannerResult(val detectedBarCodes: List<BarCodeItem>, val success: Boolean)
