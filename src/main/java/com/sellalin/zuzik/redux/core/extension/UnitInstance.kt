/*
 * Holds Unit in a field; createUnit runs first and does nothing.
 */
package com.sellalin.zuzik.redux.core.extension

object UnitInstance {

    val INSTANCE: Unit

    init {
        this.createUnit()
        this.INSTANCE = Unit
    }

    private fun createUnit() {
        // do nothing
    }

}
