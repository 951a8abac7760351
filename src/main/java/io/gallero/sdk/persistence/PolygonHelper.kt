package io.gallero.sdk.persistence

import android.graphics.PointF
import java.util.Collections
import kotlin.math.cos
import kotlin.math.sin

class PolygonHelper {

    companion object {
        /**
         * Returns full polygon (a rectangle)
         */
        @JvmStatic
        fun getFulPolygon() = arrayListOf(
                PointF(0f, 0f),
                PointF(0f, 1f),
                PointF(1f, 1f),
                PointF(1f, 0f)
        )

        /**
         * Returns list of polygon points after rotating specified polygon on mentioned angle.
         *
         * @param rotation Angle in degrees. Should be multiple of 90.
         */
        @JvmStatic
        @JvmOverloads
        fun rotatePolygon(polygon: List<PointF>, rotation: Float = 0f): List<PointF> {
            val list = polygon.map {
                // Rotates each point about the centre (0.5, 0.5) of the normalized frame. For 90
                // degrees, (0,0) maps to (1,0).
                val rot = (rotation * Math.PI / 180.0).toFloat()
                val p1x = (it.x - 0.5f) * cos(rot) + 0.5f + (0.5f - it.y) * sin(rot)
                val p1y = (it.y - 0.5f) * cos(rot) + 0.5f + (it.x - 0.5f) * sin(rot)
                PointF(p1x, p1y)
            }.toMutableList()

            // Shifts the corner order by whole quarter turns so the list keeps its corner order
            // after rotation. 45 degrees truncates to 0 steps.
            Collections.rotate(list, (rotation/90).toInt())
            return list
        }

        /**
         * Approximately calculate aspect ratio of polygon with taking image frame width, height and rotation into account
         *
         * @param polygon List of four polygon corner points.
         * @param frameWidth Initial frame width.
         * @param frameHeight Initial frame height.
         * @param frameOrientation Angle in degrees the frame was rotated from the initial state.
         */
        @JvmStatic
        fun approximatePolygonAspectRatio(polygon: List<PointF>, frameWidth: Int, frameHeight: Int, frameOrientation: Int): Float {
            // Width comes from the x-span of points 1 to 2, height from the y-span of points 0 to
            // 1, so the list needs at least three points.
            val w = ((polygon[2].x - polygon[1].x) * frameWidth)
            val h = ((polygon[1].y - polygon[0].y) * frameHeight)

            // At 90 or 270 degrees the ratio is inverted. With w=800 and h=400, orientation 0
            // gives 2.0 and 90 gives 0.5. A zero span yields Infinity or NaN, not an exception.
            return if (frameOrientation % 180 == 0) w / h else h / w
        }
    }

}
