/*
 * Blocks snapping for 2000 ms after the device moves significantly; a listener registered with
 * SignificantMoveCatcher between onResume and onPause stamps each move and forwards it to the
 * optional callback.
 */
package io.gallero.sdk.camera.autosnapping

import android.content.Context
import android.os.SystemClock

class ShakeAutoSnappingPredicate(
    context: Context,
    private val moveCallback: (() -> Unit)? = null
) :
    IAutoSnappingPredicate<Unit> {

    private val moveCatcher = SignificantMoveCatcher(context.applicationContext)

    /**
     * Set at construction, so verify fails for the first 2000 ms.
     */
    private var lastSignificantMove: Long = SystemClock.elapsedRealtime()

    override fun verify(param: Unit): Boolean {
        return (SystemClock.elapsedRealtime() - lastSignificantMove) > DELAY_AFTER_MOVE_MS
    }

    fun onResume() {
        // The same listener instance is passed to register and unregister so they match.
        moveCatcher.registerSignificantMoveListener(moveListener)
    }

    fun onPause() {
        moveCatcher.unregisterSignificantMoveListener(moveListener)
    }

    private val moveListener = object : SignificantMoveListener {

        // The move threshold starts at 0.6 and is held by the listener itself.
        private var moveThreshold: Float = 0.6f

        override fun getMoveThreshold(): Float {
            return moveThreshold
        }

        override fun setMoveThreshold(moveThreshold: Float) {
            this.moveThreshold = moveThreshold
        }

        override fun onSignificantMove() {
            lastSignificantMove = SystemClock.elapsedRealtime()
            moveCallback?.invoke()
        }
    }

    companion object {
        private const val DELAY_AFTER_MOVE_MS: Int = 2000 //ms
    }
}
