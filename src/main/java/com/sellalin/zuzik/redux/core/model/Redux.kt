package com.sellalin.zuzik.redux.core.model

import io.reactivex.Observable

interface Redux {

    interface View

    interface Model<State> {

        /**
         * The current state first, then every new state.
         */
        val state: Observable<State>

        /**
         * Errors of the action streams; a failed stream is dropped, the model keeps working.
         */
        val error: Observable<Throwable>

        /**
         * One part of the state, emitted only when it changes.
         */
        fun <T> property(selector: (State) -> T): Observable<T>

        /**
         * Called once by the model's owner after building it.
         */
        fun init()

        /**
         * Stops the action streams: the model handles no further intents.
         */
        fun release()
    }

    interface Presenter<out V : View> {

        fun onStart(view: @UnsafeVariance V)

        fun onStop()
    }
}
