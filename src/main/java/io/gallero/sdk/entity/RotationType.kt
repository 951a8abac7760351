/*
 * Enumerates rotations in 90-degree steps and provides clockwise stepping and lookup by exact
 * degrees.
 */
package io.gallero.sdk.entity

enum class RotationType(
        val degrees: Int
    ) {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270),
    ROTATION_360(360);

    companion object {

        @JvmStatic
        fun rotateClockwise(type: RotationType): RotationType {
            return when (type) {
                RotationType.ROTATION_0 -> RotationType.ROTATION_90
                RotationType.ROTATION_90 -> RotationType.ROTATION_180
                RotationType.ROTATION_180 -> RotationType.ROTATION_270
                RotationType.ROTATION_270 -> RotationType.ROTATION_360
                // 360 steps to 90, not 0, so after the first turn the sequence cycles 90, 180,
                // 270, 360 and never returns to 0.
                RotationType.ROTATION_360 -> RotationType.ROTATION_90
            }
        }

        @JvmStatic
        fun getByDegrees(degrees: Int): RotationType {
            // Only exact matches count, so 45 or 450 throw IllegalStateException.
            return values().find { it.degrees == degrees }
                ?: throw IllegalStateException("no rottation type for: $degrees")
        }
    }
}
