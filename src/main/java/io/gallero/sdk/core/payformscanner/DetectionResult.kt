/*
 * Pairs an optional detected form with the frame bytes and the frame size it was detected in.
 */
package io.gallero.sdk.core.payformscanner

import io.gallero.sdk.core.payformscanner.model.DetectedForm

class DetectionResult internal constructor(
    @JvmField val form : DetectedForm?,
    @JvmField val lastFrame : ByteArray,
    @JvmField val frameWidth : Int,
    @JvmField val frameHeight : Int
)
