/*
 * Defines a single-method contract that implementations use to record incorrect PIN entries.
 */
package com.belnonex.hidrive.tracking.pin_code.unlock

interface UnlockPinCodeEventTracker {
    fun enteredIncorrectPinCode()
}
