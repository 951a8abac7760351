package io.gallero.sdk.process.compose

import io.gallero.sdk.docprocessing.compose.Composer
import io.gallero.sdk.docprocessing.compose.ComposerFactory
import io.gallero.sdk.docprocessing.compose.JpegComposer
import io.gallero.sdk.docprocessing.compose.SimpleComposer
import io.gallero.sdk.entity.Document
import io.gallero.sdk.entity.OcrStatus
import io.gallero.sdk.ocr.process.compose.OcrComposer
import io.gallero.sdk.util.device.DeviceUtils
import javax.inject.Inject

/**
 * The composer choice when OCR is available: PDF documents waiting for OCR get a searchable PDF
 * (unless the device is low on memory); otherwise as in BaseComposerFactory.
 */
class P2ComposerFactory @Inject constructor(
    private val deviceUtils: DeviceUtils,
    private val ocrComposer: OcrComposer,
    private val simpleComposer: SimpleComposer,
    private val jpegComposer: JpegComposer
) : ComposerFactory {

    override fun composerForDocument(document: Document): Composer = when {
        document.size > 0 -> ComposerFactory.DummyComposer()
        document.name.endsWith(".jpg") -> jpegComposer
        document.ocrStatus == OcrStatus.PENDING && !deviceUtils.isLowRamDevice() -> ocrComposer
        else -> simpleComposer
    }
}
