package io.gallero.sdk.camera

interface BaseResultHandler<T, E> {

    /**
     * @return true when the result was consumed
     */
    fun handle(result: FrameHandlerResult<T, E>): Boolean
}
