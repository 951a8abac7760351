/*
 * Fetches the current user through a gateway built fresh on each call. It emits the user's
 * account, or fails the stream with the response's error when no result is present.
 */
package com.belnonex.hidrive.dal.userinfo

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.bll.user.UserMeGatewayFactoryImpl
import io.reactivex.Observable

class UserMeLoader(
    private val apiClientWrapper: ApiClientWrapper
) {
    fun load(): Observable<String> =
        UserMeGatewayFactoryImpl(apiClientWrapper)
            .create()
            .execute()
            .flatMap {
                it.result?.let { user -> Observable.just(user.account) } ?: Observable.error<String>(it.error)
            }
}
