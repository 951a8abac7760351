/*
 * Lets FrameHandlers register and unregister to receive preview frames.
 */
package io.gallero.sdk.camera

interface PreviewBuffer {

    fun addFrameHandler(frameHandler: FrameHandler)

    fun removeFrameHandler(frameHandler: FrameHandler)
}
