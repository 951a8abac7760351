/*
 * Helpers over the android.hardware.Camera parameters that check flash support, choose picture
 * sizes by area and aspect ratio, and set focus modes. The size pickers rank candidates with
 * SizeComparator by pixel area. The focus helpers read supported modes through extractFocusModes,
 * which turns a missing list into an empty one. The focus methods only change the given Parameters
 * object and do not apply it to a camera themselves.
 */
package io.gallero.sdk.util.snap

import android.hardware.Camera
import java.util.Collections
import kotlin.math.abs

object Utils {

    private const val ASPECT_TOLERANCE = 0.1

    @JvmStatic
    fun isFlashSupported(parameters: Camera.Parameters?): Boolean {
        if (parameters == null) {
            return false
        }
        val flashModes = parameters.supportedFlashModes
        // True only when at least one flash mode exists and the list is not FLASH_MODE_OFF alone.
        return (flashModes != null && flashModes.isNotEmpty() && (flashModes.size != 1 || flashModes[0] != Camera.Parameters.FLASH_MODE_OFF))
    }

    @JvmStatic
    fun getLargestPictureSize(parameters: Camera.Parameters): Camera.Size {
        var result: Camera.Size? = null
        // Keeps the first of several sizes with equal area; an empty list leaves result null and
        // the final !! throws.
        for (size in parameters.supportedPictureSizes) {
            if (result == null) {
                result = size
            } else {
                val resultArea = result.width * result.height
                val newArea = size.width * size.height
                if (newArea > resultArea) result = size
            }
        }
        return result!!
    }

    @JvmStatic
    fun getLargestSizeWithAspectRatioMatch(sizes: List<Camera.Size>, targetAspect: Double): Camera.Size {
        val comparator: Comparator<Camera.Size> = SizeComparator()
        val sameAspect: MutableList<Camera.Size> = ArrayList()

        for (size in sizes) {
            val imageAspectRatio = size.width.toDouble() / size.height.toDouble()
            val relativeDiff = abs(targetAspect - imageAspectRatio)
            // The test is an absolute gap in width/height ratio below 0.1. Example: a target of
            // 1.333 keeps 1600x1200 but drops 1920x1080 at 1.778; if nothing matches,
            // Collections.max throws NoSuchElementException.
            if (relativeDiff < ASPECT_TOLERANCE) {
                sameAspect.add(size)
            }
        }

        return Collections.max(sameAspect, comparator)
    }

    @JvmStatic
    fun findByWidthAndHeight(parameters: Camera.Parameters, width: Int, height: Int): Camera.Size? {
        for (size in parameters.supportedPictureSizes) {
            if (size.width == width && size.height == height) {
                return size
            }
        }
        return null
    }

    @JvmStatic
    fun getBestAspectPictureSize(displayOrientation: Int, width: Int, height: Int, parameters: Camera.Parameters, closeEnough: Double): Camera.Size? {
        var targetRatio = width.toDouble() / height.toDouble()

        // For a rotated display the view's sides are swapped, so 1080x1920 at 90 degrees targets
        // 1920/1080, about 1.778.
        if (displayOrientation == 90 || displayOrientation == 270) {
            targetRatio = height.toDouble() / width.toDouble()
        }

        val supportedPictureSizes: MutableList<Camera.Size> = parameters.supportedPictureSizes
        // Sorts the list returned by the parameters in place, largest area first. With the strict
        // < below, ties keep the larger size, and the break stops at the largest size within
        // closeEnough.
        Collections.sort(supportedPictureSizes, Collections.reverseOrder(SizeComparator()))

        var result: Camera.Size? = null
        var best = Double.MAX_VALUE

        for (candidate in supportedPictureSizes) {
            val pictureRatio = candidate.width.toDouble() / candidate.height.toDouble()
            val ratio = pictureRatio - targetRatio

            if (abs(ratio) < best) {
                best = abs(ratio)
                result = candidate
            }

            if (best < closeEnough)
                break
        }

        // Null only when no picture sizes are supported.
        return result
    }

    private class SizeComparator : Comparator<Camera.Size> {
        override fun compare(lhs: Camera.Size, rhs: Camera.Size): Int {
            // Orders sizes by pixel area, width times height.
            return lhs.width * lhs.height - rhs.width * rhs.height
        }
    }

    @JvmStatic
    fun enableContinuousFocus(parameters: Camera.Parameters?) {
        if (parameters == null) {
            return
        }
        val focusModes = extractFocusModes(parameters)
        // Preference order is continuous picture, then continuous video, then auto; if none is
        // supported, the mode is left unchanged.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
    }

    @JvmStatic
    fun enableAutoFocus(parameters: Camera.Parameters?) {
        if (parameters == null) {
            return
        }
        val focusModes = extractFocusModes(parameters)
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO) && parameters.focusMode != Camera.Parameters.FOCUS_MODE_AUTO) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
        }
    }

    private fun extractFocusModes(parameters: Camera.Parameters?): List<String> {
        if (parameters == null) {
            return emptyList()
        }
        return parameters.supportedFocusModes ?: emptyList()
    }
}
