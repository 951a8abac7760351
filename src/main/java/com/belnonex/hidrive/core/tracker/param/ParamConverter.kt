/*
 * Converts a non-null input into a non-null output, with in/out variance allowing flexible
 * substitution.
 */
package com.belnonex.hidrive.core.tracker.param

interface ParamConverter<in Input : Any, out Output : Any> {
    fun convert(input: Input): Output
}
