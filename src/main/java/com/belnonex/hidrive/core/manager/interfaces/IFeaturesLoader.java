/*
 * Exposes TState values as an Observable, with refresh and onDestroy calls.
 */
package com.belnonex.hidrive.core.manager.interfaces;

import io.reactivex.Observable;

public interface IFeaturesLoader<TState> {

    Observable<TState> stateObservable();

    void refresh();

    void onDestroy();

}
