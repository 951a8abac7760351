package io.gallero.sdk.core.contourdetector

import android.graphics.PointF

/**
 * Represents a 2d line of the detected quadrilateral.
 */
data class Line2D(@JvmField val start: PointF, @JvmField val end: PointF)
