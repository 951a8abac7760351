/*
 * Supplies a non-null value from get; being covariant, a provider of a subtype can stand in for a
 * provider of its supertype.
 */
package com.belnonex.hidrive.core.tracker.param

interface ParamsProvider<out T : Any> {
    fun get(): T
}
