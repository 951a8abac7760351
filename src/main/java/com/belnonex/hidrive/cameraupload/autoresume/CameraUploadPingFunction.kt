/*
 * Acts as a reachability check for each value. It sends a user-me request through the default API
 * client and re-emits the value when a result comes back. Otherwise it signals the response's
 * error, so callers can retry.
 */
package com.belnonex.hidrive.cameraupload.autoresume

import com.belnonex.hidrive.api.annotations.Default
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.bll.user.UserMeGatewayFactoryImpl

import io.reactivex.Observable
import io.reactivex.functions.Function

import javax.inject.Inject

class CameraUploadPingFunction<T : Any> @Inject constructor(
        @Default private val defaultApiClientWrapper: ApiClientWrapper
) : Function<T, Observable<T>> {

    override fun apply(t: T): Observable<T> {
        return UserMeGatewayFactoryImpl(defaultApiClientWrapper)
                .create()
                .execute()
                .flatMap {
                    if (it.result != null) Observable.just(t) else Observable.error(it.error!!)
                }
    }
}
