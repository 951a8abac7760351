/*
 * Turns a captured camera image into a stored page. It builds a processor configuration with
 * document detection switched on and passes it, with the image bytes, to
 * PageStorageProcessor.createPage.
 */
package io.gallero.sdk.persistence

import android.graphics.RectF

import java.io.IOException

import javax.inject.Inject

import io.gallero.sdk.core.contourdetector.PageAspectRatio

class DraftPagesRepository
@Inject constructor(private val pageStorageProcessor: PageStorageProcessor) {

    @Throws(IOException::class)
    fun addTakenPicture(image: ByteArray, imageOrientation: Int,
                        imageScale: Float,
                        requiredAspectRatios: List<PageAspectRatio>,
                        rectOfInterest: RectF,
                        documentImageSizeLimit: Page.Size) : Page {
        // Orientation, scale, aspect ratios, region of interest and size limit are passed through
        // unchanged.
        val cfg = PageStorageProcessor.Configuration(
                detectDocument = true,
                documentImageSizeLimit = documentImageSizeLimit,
                scaledImageSize = imageScale,
                scannedImageOrientation = imageOrientation,
                requiredAspectRatios = requiredAspectRatios,
                rectOfInterest = rectOfInterest)
        return try {
            addTakenPicture(image, cfg)
        } catch (e: OutOfMemoryError) {
            // On OutOfMemoryError the same image and configuration are tried once more; an error
            // on the second attempt propagates to the caller.
            addTakenPicture(image, cfg)
        }
    }

    @Throws(IOException::class)
    private fun addTakenPicture(image: ByteArray,
                                config: PageStorageProcessor.Configuration) =
            pageStorageProcessor.createPage(image, config)
}
