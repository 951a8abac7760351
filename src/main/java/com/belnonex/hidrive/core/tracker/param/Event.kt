package com.belnonex.hidrive.core.tracker.param

/**
 * A user action that the tracker records, with the parameters sent along.
 */
interface Event<out P : Any> {
    val params: P
}
