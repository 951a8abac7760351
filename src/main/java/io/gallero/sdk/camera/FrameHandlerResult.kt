package io.gallero.sdk.camera

/**
 * What a frame handler hands to its result handlers: a value, or the reason there is none.
 */
sealed class FrameHandlerResult<out T, out E> {

    data class Success<out T, out E>(val value: T) : FrameHandlerResult<T, E>()

    data class Failure<out T, out E>(val error: E) : FrameHandlerResult<T, E>()
}
