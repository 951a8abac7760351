package com.sellalin.zuzik.redux.core.model

import com.sellalin.zuzik.redux.core.store.Action
import com.sellalin.zuzik.redux.core.store.Reducer
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * A store: the actions of every added stream run through the added reducers, in the order they
 * were added, and each resulting state is published on [state].
 */
abstract class ReduxModel<State>(defaultState: State,
                                 private val scheduler: Scheduler) : Redux.Model<State> {

    private val stateSubject: BehaviorSubject<Version<State>> =
            BehaviorSubject.createDefault(Version(data = defaultState))
    private val errorSubject: PublishSubject<Throwable> = PublishSubject.create()
    private val reducers = mutableListOf<Reducer<State>>()
    private val disposables = CompositeDisposable()

    override val state: Observable<State>
        get() = stateSubject.map { it.data }

    override val error: Observable<Throwable>
        get() = errorSubject

    override fun <T> property(selector: (State) -> T): Observable<T> =
            state.map { selector(it) }.distinctUntilChanged()

    /**
     * The action streams run from construction on; a store with more to start overrides this.
     */
    override fun init() {}

    override fun release() {
        disposables.clear()
    }

    protected fun addReducer(reducer: Reducer<State>) {
        synchronized(reducers) { reducers.add(reducer) }
    }

    protected fun addAction(actions: Observable<out Action>) {
        disposables.add(actions
                .observeOn(scheduler)
                .subscribe({ action -> dispatch(action) }, { errorSubject.onNext(it) }))
    }

    @JvmName("addActionExtension")
    protected fun Observable<out Action>.addAction() = addAction(this)

    private fun dispatch(action: Action) {
        synchronized(reducers) {
            val old = stateSubject.value!!
            val newState = reducers.fold(old.data) { state, reducer -> reducer.reduce(state, action) }
            if (newState != old.data) {
                stateSubject.onNext(old.newVersion(newState))
            }
        }
    }
}
