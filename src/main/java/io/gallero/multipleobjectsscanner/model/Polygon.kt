/*
 * Holds one detected object: its DetectionResult plus its outline as integer points and as float
 * points.
 */
package io.gallero.multipleobjectsscanner.model

import android.graphics.Point
import android.graphics.PointF
import io.gallero.sdk.core.contourdetector.DetectionResult

class Polygon constructor(val detectionResult: DetectionResult, val polygon: List<Point>, val polygonF: List<PointF>)
