package com.belnonex.hidrive.core.tracker.param

/**
 * A screen that the tracker records, with the parameters sent along.
 */
interface Page<out P : Any> {
    val params: P
}
