/*
 * Holds one decoded barcode: its raw text and bytes, an optional image, a BarCodeType derived from
 * the native integer code and, when JSON is supplied, a typed document parsed from it. Both
 * derived values are computed once, while the object is built, in declaration order.
 */
package io.gallero.barcodescanner.model

import android.graphics.Bitmap

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.gallero.barcodescanner.model.DEMedicalPlan.DEMedicalPlanDocument
import io.gallero.barcodescanner.model.DisabilityCertificate.DisabilityCertificateDocument
import io.gallero.barcodescanner.model.IDCardPDF417.IDCardPDF417Document
import io.gallero.barcodescanner.model.SEPA.SEPADocument
import io.gallero.barcodescanner.model.VCard.VCardDocument
import io.gallero.barcodescanner.model.aamva.AAMVADocument
import io.gallero.barcodescanner.model.boardingPass.BoardingPassDocument

class BarCodeItem(val rawString: String,
                  jsonString: String,
                  val rawBytes: ByteArray,
                  decodedType: Int,
                  val image: Bitmap?) {

    val type: BarCodeType = typeFromInt(decodedType)

    val formattedResult: BarCodeFormattedResult? = barCodeDocumentFromJSON(jsonString);

    /**
     * Parses the JSON twice: first into a generic JsonObject only to read the documentFormat
     * field, then into the concrete class chosen by that value. Empty input, a missing field or an
     * unrecognized format gives null, while malformed JSON makes Gson throw, and that exception
     * propagates out of the constructor.
     */
    private fun barCodeDocumentFromJSON(jsonString: String): BarCodeFormattedResult? {
        if (jsonString.isNullOrEmpty()) return null
        val gson = Gson()
        val documentObj: JsonObject = gson.fromJson(jsonString, JsonObject::class.java)

        val objDocumentFormat = documentObj["documentFormat"];
        var documentFormat: String? = null;
        if (objDocumentFormat != null) {
            documentFormat = objDocumentFormat.asString;
        } else {
            return null;
        }

        // Each class chosen here must extend BarCodeFormattedResult to match this function's
        // return type.
        return when (documentFormat) {
            "DisabilityCertificate" -> gson.fromJson<DisabilityCertificateDocument>(jsonString, DisabilityCertificateDocument::class.java)
            "SEPA" -> gson.fromJson<SEPADocument>(jsonString, SEPADocument::class.java)
            "AAMVA" -> gson.fromJson<AAMVADocument>(jsonString, AAMVADocument::class.java)
            "VCard" -> gson.fromJson<VCardDocument>(jsonString, VCardDocument::class.java)
            "BoardingPass" -> gson.fromJson<BoardingPassDocument>(jsonString, BoardingPassDocument::class.java)
            "DEMedicalPlan" -> gson.fromJson<DEMedicalPlanDocument>(jsonString, DEMedicalPlanDocument::class.java)
            "IDCardPDF417" -> gson.fromJson<IDCardPDF417Document>(jsonString, IDCardPDF417Document::class.java)
            else -> null
        }
    }

    /**
     * Inverse of barCodeTypeToNativeValue in BarCodeScanner: for example 11 gives QR_CODE, while
     * 9, 16 and any out-of-range value fall back to UNKNOWN.
     */
    private fun typeFromInt(value: Int): BarCodeType {
        return when (value) {
            0 -> BarCodeType.AZTEC
            1 -> BarCodeType.CODABAR
            2 -> BarCodeType.CODE_39
            3 -> BarCodeType.CODE_93
            4 -> BarCodeType.CODE_128
            5 -> BarCodeType.DATA_MATRIX
            6 -> BarCodeType.EAN_8
            7 -> BarCodeType.EAN_13
            8 -> BarCodeType.ITF
            10 -> BarCodeType.PDF_417
            11 -> BarCodeType.QR_CODE
            12 -> BarCodeType.RSS_14
            13 -> BarCodeType.RSS_EXPANDED
            14 -> BarCodeType.UPC_A
            15 -> BarCodeType.UPC_E
            17 -> BarCodeType.MSI_PLESSEY
            18 -> BarCodeType.UNKNOWN
            else -> BarCodeType.UNKNOWN
        }
    }
}
