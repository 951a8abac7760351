/*
 * Converts a From into a To; the in/out variance lets implementations accept wider inputs or
 * return narrower outputs.
 */
package com.belnonex.hidrive.core.interfaces.actions

interface Transformation<in From, out To> {
    fun transform(from: From): To
}
