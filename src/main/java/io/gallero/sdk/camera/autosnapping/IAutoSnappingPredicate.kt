package io.gallero.sdk.camera.autosnapping

/**
 * Predicate which can be used in AND logic for snapping controllers.
 * In order to proceed with the snapping action, ALL predicates should verify current state.
 */
interface IAutoSnappingPredicate<T> {
    /**
     * Verify whether snapping action is allowed to proceed or not
     * @return [true] if snapping action is allowed to proceed
     */
    @Suppress("UNCHECKED_CAST")
    fun verify(param: T = Unit as T): Boolean
}
