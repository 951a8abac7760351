package io.gallero.sdk.camera.autosnapping

/**
 * A predicate with state that can be set back to its start.
 */
interface ResettablePredicate {
    fun reset()
}
