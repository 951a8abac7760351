/*
 * Works out the PDF page rectangle for an image: calculatePageBounds swaps the image's width and
 * height for a 90 or 270 degree rotation, then picks a page rule from PDFPageSize. The scaling
 * rules pass the rotated rectangle and a portrait or landscape paper size in inches to
 * fitToPhysicalBounds, which scales the image to fit that paper. The fixed rules return a whole
 * page size in units and ignore the image's own size. Orientation is chosen everywhere by width <=
 * height, so a square counts as portrait, and every result starts at the origin.
 */
package io.gallero.sdk.util.pdf

import android.graphics.Rect
import android.graphics.RectF
import io.gallero.sdk.process.PDFPageSize
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

object PdfUtils {
    const val A4_WIDTH_INCHES = 8.27f
    const val A4_HEIGHT_INCHES = 11.692f
    const val US_LETTER_WIDTH_INCHES = 8.5f
    const val US_LETTER_HEIGHT_INCHES = 10.98f
    /**
     * Inches per unit; fitToPhysicalBounds multiplies a size in units by this to get inches.
     */
    const val UNIT_SIZE_INCHES = 0.013888889f

    // Page sizes in units of UNIT_SIZE_INCHES (points)
    const val US_LETTER_WIDTH_UNITS = 612.0f
    const val US_LETTER_HEIGHT_UNITS = 790.55994f
    const val A4_WIDTH_UNITS = 595.44f
    const val A4_HEIGHT_UNITS = 841.82404f

    @JvmStatic fun defaultPhysicalBounds(): RectF {
        return RectF(0f, 0f, A4_WIDTH_INCHES, A4_HEIGHT_INCHES)
    }

    @JvmStatic fun a4PhysicalBounds(bounds: RectF): RectF {
        return if (bounds.width() <= bounds.height()) {
            RectF(0f, 0f, A4_WIDTH_INCHES, A4_HEIGHT_INCHES)
        } else {
            RectF(0f, 0f, A4_HEIGHT_INCHES, A4_WIDTH_INCHES)
        }
    }

    @JvmStatic fun usLetterPhysicalBounds(bounds: RectF): RectF {
        return if (bounds.width() <= bounds.height()) {
            RectF(0f, 0f, US_LETTER_WIDTH_INCHES, US_LETTER_HEIGHT_INCHES)
        } else {
            RectF(0f, 0f, US_LETTER_HEIGHT_INCHES, US_LETTER_WIDTH_INCHES)
        }
    }

    /**
     * Treats bounds as measured in units and converts each side to inches. It takes the smaller of
     * the two paper-to-image ratios, so the image keeps its aspect and its limiting side fills the
     * paper, and the result is again in units. Example: 1000x2000 against portrait A4 gives ratios
     * 0.595 and 0.421, so the scale is 0.421 and the result is about 421x842.
     */
    @JvmStatic fun fitToPhysicalBounds(bounds: RectF, physicalBounds: RectF): RectF {
        val scale = min(
            physicalBounds.width() / (bounds.width() * UNIT_SIZE_INCHES),
            physicalBounds.height() / (bounds.height() * UNIT_SIZE_INCHES)
        )

        return RectF(
            0f, 0f,
            bounds.width() * scale,
            bounds.height() * scale
        )
    }

    @JvmStatic fun calculatePageBounds(
        pageSize: PDFPageSize?,
        bounds: Rect,
        rotation: Int
    ): RectF {
        val locale = Locale.getDefault()

        // rotate
        val width: Int
        val height: Int
        // Other rotation values, including 180 and negative angles, keep the original width and
        // height.
        if (rotation == 90 || rotation == 270) {
            width = bounds.height()
            height = bounds.width()
        } else {
            width = bounds.width()
            height = bounds.height()
        }

        var rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // With no page size, the rotated image size is returned as it is.
        if (pageSize != null) {
            when (pageSize) {
                PDFPageSize.A4 ->
                    rect = calculateA4PageBounds(rect)
                PDFPageSize.FIXED_A4 ->
                    rect = calculateFixedA4PageBounds(width, height)
                PDFPageSize.US_LETTER ->
                    rect = calculateUSLetterPageBounds(rect)
                PDFPageSize.FIXED_US_LETTER ->
                    rect = calculateFixedUSLetterPageBounds(width, height)
                PDFPageSize.AUTO_LOCALE -> {
                    // Only an exact match with Locale.US, including its language, selects US
                    // Letter; every other default locale gets A4.
                    rect = if (locale == Locale.US) {
                        calculateUSLetterPageBounds(rect)
                    } else {
                        calculateA4PageBounds(rect)
                    }
                }
                PDFPageSize.AUTO -> {
                    // Picks whichever paper shape is closer in aspect ratio, and ties go to A4.
                    // Example: 1000x1400 has aspect 0.714, which is 0.007 from A4 and 0.060 from
                    // US Letter, so A4 is chosen.
                    val aspect = width.toFloat() / height.toFloat()
                    val a4 = if (width <= height) {
                        A4_WIDTH_INCHES / A4_HEIGHT_INCHES // ~0.7073212
                    } else {
                        A4_HEIGHT_INCHES / A4_WIDTH_INCHES // ~1.4137849
                    }
                    val us = if (width <= height) {
                        US_LETTER_WIDTH_INCHES / US_LETTER_HEIGHT_INCHES // ~0.7741349
                    } else {
                        US_LETTER_HEIGHT_INCHES / US_LETTER_WIDTH_INCHES // ~1.2917646
                    }
                    val a4Diff = abs(aspect - a4)
                    val usDiff = abs(aspect - us)
                    if (a4Diff <= usDiff) {
                        rect = calculateA4PageBounds(rect)
                    } else {
                        rect = calculateUSLetterPageBounds(rect)
                    }
                }
                PDFPageSize.FROM_IMAGE ->
                    rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                else -> {}
            }
        }
        return rect
    }

    /**
     * Returns a full page size in units regardless of the image's own size; only its orientation
     * is used.
     */
    private fun calculateFixedUSLetterPageBounds(width: Int, height: Int): RectF {
        return RectF(
            0f,
            0f,
            if (width <= height) US_LETTER_WIDTH_UNITS else US_LETTER_HEIGHT_UNITS,
            if (width <= height) US_LETTER_HEIGHT_UNITS else US_LETTER_WIDTH_UNITS
        )
    }

    private fun calculateFixedA4PageBounds(width: Int, height: Int): RectF {
        return RectF(
            0f,
            0f,
            if (width <= height) A4_WIDTH_UNITS else A4_HEIGHT_UNITS,
            if (width <= height) A4_HEIGHT_UNITS else A4_WIDTH_UNITS
        )
    }

    private fun calculateUSLetterPageBounds(rotatedRect: RectF): RectF {
        return fitToPhysicalBounds(rotatedRect, usLetterPhysicalBounds(rotatedRect))
    }

    private fun calculateA4PageBounds(rotatedRect: RectF): RectF {
        return fitToPhysicalBounds(rotatedRect, a4PhysicalBounds(rotatedRect))
    }
}
