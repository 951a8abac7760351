/*
 * Defines five operation kinds as enum constants.
 */
package io.gallero.sdk.process

/**
 * Reordering constants changes their ordinals and comparison order.
 */
enum class OperationType {
    CROP,
    ROTATE,
    RESIZE,
    FILTER,
    TUNE
}
