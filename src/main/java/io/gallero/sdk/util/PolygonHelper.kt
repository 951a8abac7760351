package io.gallero.sdk.util

import android.graphics.PointF
import java.util.Collections
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class PolygonHelper {
    companion object {

        /**
         * Returns the whole camera frame polygon, starting from the top-left corner.
         */
        @JvmStatic
        fun getFullPolygon(): ArrayList<PointF> {
            // Coordinates are normalized to 0..1. The order is top-left, bottom-left,
            // bottom-right, top-right.
            return arrayListOf(PointF(0f, 0f), PointF(0f, 1f), PointF(1f, 1f), PointF(1f, 0f))
        }

        /**
         * Rotates the polygon along the camera frame center axes.
         *
         * @param polygon the polygon to be rotated;
         * @param rotation the angle to rotate the polygon;
         * @return the rotated polygon.
         */
        @JvmStatic
        fun rotatePolygon(polygon: List<PointF>, rotation: Float = 0f): List<PointF> {
            val rotatedPolygon = ArrayList<PointF>()
            // Degrees are converted to radians; 90 becomes PI/2.
            val radian = (rotation.toDouble() * PI / 180).toFloat()
            polygon.forEach { point ->
                val pointX: Float =
                    0.5f + cos(radian) * (point.x - 0.5f) + sin(radian) * (0.5f - point.y)
                val pointY: Float =
                    0.5f + cos(radian) * (point.y - 0.5f) + sin(radian) * (point.x - 0.5f)
                rotatedPolygon.add(PointF(pointX, pointY))
            }

            // The list order shifts by rotation/90 positions, so 90 moves the last point to the
            // front. Fractions of 90 truncate toward zero.
            Collections.rotate(rotatedPolygon, (rotation / 90).toInt())

            return rotatedPolygon
        }

        /**
         * Returns an approximation of the polygon's aspect ratio.
         *
         * @param polygon the polygon to get the aspect ratio;
         * @param frameWidth the width of the camera frame, associated with the polygon;
         * @param frameHeight the height of the camera frame, associated with the polygon;
         * @param frameOrientation the orientation of the camera frame (in degrees), associated with the polygon;
         * @return approximated aspect ratio of the polygon.
         */
        @JvmStatic
        fun approximatePolygonAspectRatio(polygon: List<PointF>, frameWidth: Int, frameHeight: Int, frameOrientation: Int): Float {
            // Needs at least three points. The edges 0-1 and 1-2 are scaled to pixels of the
            // frame.
            val approximateWidth = (polygon[2].x - polygon[1].x) * frameWidth
            val approximateHeight = (polygon[1].y - polygon[0].y) * frameHeight
                // For 90 and 270 the frame axes are swapped, so the ratio is inverted. A zero edge
                // gives Infinity or NaN, not an exception.
                return if (frameOrientation % 180 == 0) {
                    approximateWidth / approximateHeight
                } else {
                    approximateHeight / approximateWidth
                }
        }
    }
}
