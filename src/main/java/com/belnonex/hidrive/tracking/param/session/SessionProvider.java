/*
 * Loads tracking sessions as observables, either with no arguments or for one user id.
 */
package com.belnonex.hidrive.tracking.param.session;

import io.reactivex.Observable;

public interface SessionProvider {
    Observable<Session> load();

    Observable<Session> load(String userId);
}
