/*
 * Time gate that passes only once more than the configured interval has elapsed since the last
 * reset.
 */
package io.gallero.sdk.camera.autosnapping

import android.os.SystemClock
import java.util.concurrent.atomic.AtomicLong

/**
 * Return [true] if time since last [reset] call greater than
 * certain time threshold, specified by sensitivity
 */
class CaptureIntervalAutoSnappingPredicate : IAutoSnappingPredicate<Unit>, ResettablePredicate {

    /**
     * Starts at 0, so before the first reset elapsed time counts from boot.
     */
    private var lastCapture: Long = 0L
    private val captureInterval: AtomicLong = AtomicLong(0)

    init {
        setSensitivity(DEFAULT_SENSITIVITY) // default
    }

    fun setSensitivity(sensitivity: Float) {
        with(sensitivity.coerceIn(0f, 1f)) {
            // Sensitivity is clamped to 0..1 and inverted: 1 gives no wait, 0 gives 3000 ms, and
            // the default 0.66 gives about 1020 ms.
            captureInterval.set(((1f - this) * MAXIMUM_CAPTURE_INTERVAL).toLong())
        }
    }

    /**
     * @see [IAutoSnappingPredicate.verify]
     */
    override fun verify(param: Unit): Boolean =
        SystemClock.elapsedRealtime() - lastCapture > captureInterval.get()

    override fun reset() {
        lastCapture = SystemClock.elapsedRealtime()
    }

    companion object {
        private const val MAXIMUM_CAPTURE_INTERVAL: Long = 3000L
        const val DEFAULT_SENSITIVITY = 0.66f
    }
}
