/*
 * Maps a BarcodeItem to a BarcodeFormattedData. DEFAULT uses the item's format enum name as the
 * title and its decoded text as the subtitle.
 */
package io.gallero.sdk.barcode.entity

import java.io.Serializable

interface FormattedBarcodeDataMapper : Serializable {

    companion object {
        val DEFAULT: DefaultFormattedBarcodeDataMapper = DefaultFormattedBarcodeDataMapper()

        class DefaultFormattedBarcodeDataMapper : FormattedBarcodeDataMapper {
            override fun decodeFormattedData(barcodeItem: BarcodeItem): BarcodeFormattedData {
                return BarcodeFormattedData(barcodeItem.barcodeFormat.name, barcodeItem.text)
            }
        }
    }

    fun decodeFormattedData(barcodeItem: BarcodeItem): BarcodeFormattedData

}
