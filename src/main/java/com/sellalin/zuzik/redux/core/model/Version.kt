/*
 * Pairs data with a counter that newVersion increments on each replacement, going from
 * Int.MAX_VALUE back to 0 instead of overflowing.
 */
package com.sellalin.zuzik.redux.core.model

data class Version<out Data>(val version: Int = 0,
                             val data: Data) {

    fun newVersion(data: @UnsafeVariance Data): Version<Data> {
        return this.copy(version = nextVersion(), data = data)
    }

    private fun nextVersion(): Int {
        return if (this.version == Int.MAX_VALUE) 0 else this.version + 1
    }

}
