/*
 * Gives each rotation direction its signed degree value: right 90, left -90.
 */
package com.belnonex.hidrive.api.bll.file.image_rotate

enum class RotateDirection(val degrees: Float) {
    ROTATE_RIGHT(90f),
    ROTATE_LEFT(-90f),
}
