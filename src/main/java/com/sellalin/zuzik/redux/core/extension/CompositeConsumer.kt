/*
 * Passes one value to every wrapped consumer in argument order; if one throws, the ones after it
 * never receive the value.
 */
package com.sellalin.zuzik.redux.core.extension

import io.reactivex.functions.Consumer

class CompositeConsumer<Value>(vararg consumers: Consumer<Value>) : Consumer<Value> {

    @Throws(Exception::class)
    override fun accept(value: Value) {
        this.consumers.forEach { consumer -> consumer.accept(value) }
    }

    val consumers: Array<out Consumer<Value>> = consumers

}
