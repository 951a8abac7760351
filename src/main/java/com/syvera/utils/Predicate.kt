/*
 * Declares a generic test of whether a value of type T satisfies a condition.
 */
package com.syvera.utils

interface Predicate<T> {
    fun satisfied(value: T): Boolean
}
