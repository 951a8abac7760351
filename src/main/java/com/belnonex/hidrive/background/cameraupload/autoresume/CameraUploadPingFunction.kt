/*
 * Pings the backend by requesting the current user and exposes the result as an RxJava 1
 * observable, for use as a flatMap function. A result that carries a user is emitted as is. A
 * result without one becomes an error built from the result's error, so upstream retry logic can
 * react to it.
 */
package com.belnonex.hidrive.background.cameraupload.autoresume

import com.belnonex.hidrive.api.annotations.Default
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.core.api.bll.user.UserMeGatewayFactoryImpl
import com.belnonex.hidrive.core.api.dal.User
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.BackpressureStrategy
import javax.inject.Inject
import rx.Observable
import rx.functions.Func1

class CameraUploadPingFunction @Inject
constructor(@Default private var defaultApiClientWrapper: ApiClientWrapper) : Func1<Any?, Observable<Any>> {

    override fun call(any: Any?): Observable<Any> {
        // DROP discards gateway items emitted while the downstream has no outstanding demand.
        return RxJavaInterop.toV1Observable(
            UserMeGatewayFactoryImpl(defaultApiClientWrapper).create().execute(),
            BackpressureStrategy.DROP)
            .flatMap<Any>(Func1 { result: DomainGatewayResult<User> ->
                if (result.result != null) Observable.just<Any>(result) else Observable.error<Any>(result.error)
            })
    }
}
