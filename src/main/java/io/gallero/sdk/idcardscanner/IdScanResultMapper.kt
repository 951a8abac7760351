package io.gallero.sdk.idcardscanner

import io.gallero.idcardscanner.IdScanResult as JniIdScanResult

/**
 * Turns the native scanner's result into the SDK's parcelable one; values are matched by name.
 */
internal fun mapIdCardScannerResultJniToSdk(jniResult: JniIdScanResult?): IdScanResult? {
    if (jniResult == null) {
        return null
    }
    return IdScanResult(
        IdScanResult.RecognitionStatus.valueOf(jniResult.status.name),
        IdScanResult.DocumentType.valueOf(jniResult.documentType.name),
        jniResult.fields.map {
            IdScanResult.Field(
                IdScanResult.Field.Type.valueOf(it.type.name),
                it.visualSource,
                it.text,
                it.textConfidence
            )
        },
        jniResult.croppedImage
    )
}
