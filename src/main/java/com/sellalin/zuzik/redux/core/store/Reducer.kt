package com.sellalin.zuzik.redux.core.store

interface Reducer<State> {

    /**
     * Returns the state that follows oldState after action; an action the reducer does not know
     * returns oldState.
     */
    fun reduce(oldState: State, action: Action): State
}
