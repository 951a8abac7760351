package io.gallero.textorientation.model

/**
 * How the text of an image is turned.
 */
enum class TextOrientation {
    TEXT_ORIENTATION_NORMAL,
    TEXT_ORIENTATION_ROTATED90,
    TEXT_ORIENTATION_ROTATED180,
    TEXT_ORIENTATION_ROTATED270,
    TEXT_ORIENTATION_LOWCONFIDENCE,
    TEXT_ORIENTATION_NOTRECOGNIZED
}
