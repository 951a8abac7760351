/*
 * Bundles an optional pair of line lists with an optional point polygon, compared by value.
 */
package com.dorrero.develop.scanbotlibrary.entity

import android.graphics.PointF
import android.util.Pair

import io.gallero.sdk.core.contourdetector.Line2D

data class SelectedContour(
    val linesPair: Pair<List<Line2D?>, List<Line2D?>>?,
    val polygon: List<PointF>?
)
