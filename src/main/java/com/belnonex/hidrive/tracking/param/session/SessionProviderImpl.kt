/*
 * Builds a tracking Session for the current user by combining the user's ID with the result of the
 * user-space-info loader. The no-argument path first fetches the user ID through UserMeLoader,
 * then follows the same route as the ID-based path. The loader's listener callbacks are turned
 * into an Observable that emits exactly one Optional and then completes, with errors mapped to an
 * absent value instead of an error signal.
 */
package com.belnonex.hidrive.tracking.param.session

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfo
import com.belnonex.hidrive.core.dal.userinfo.IUserSpaceInfoLoader
import com.belnonex.hidrive.core.dal.userinfo.UserSpaceInfoLoaderListener
import com.belnonex.hidrive.core.optional.Optional
import com.belnonex.hidrive.dal.userinfo.UserMeLoader

import io.reactivex.Observable
import io.reactivex.ObservableEmitter

class SessionProviderImpl(
    private val apiClientWrapper: ApiClientWrapper,
    private val userSpaceInfoLoader: IUserSpaceInfoLoader
) : SessionProvider {

    override fun load(): Observable<Session> =
        UserMeLoader(apiClientWrapper)
            .load()
            .flatMap { load(it) }

    override fun load(userId: String): Observable<Session> {
        return Observable.just(userId)
            .flatMap({ loadSpaceInfo() }) { uid, userSpaceInfo ->
                SessionImpl(userSpaceInfo, uid)
            }
    }

    private fun loadSpaceInfo() = Observable.create { emitter: ObservableEmitter<Optional<IUserSpaceInfo>> ->
        val listener = object : UserSpaceInfoLoaderListener {
            override fun onLoad(userSpaceInfo: IUserSpaceInfo?) {
                unsubscribeAndEmit(Optional.fromNullable(userSpaceInfo))
            }

            override fun onLoadWithoutResult() {
                unsubscribeAndEmit(Optional.absent<IUserSpaceInfo>())
            }

            override fun onError() {
                unsubscribeAndEmit(Optional.absent<IUserSpaceInfo>())
            }

            private fun unsubscribeAndEmit(userSpaceInfo: Optional<IUserSpaceInfo>) {
                emitter.apply {
                    onNext(userSpaceInfo)
                    onComplete()
                }
                userSpaceInfoLoader.unsubscribe(this)
            }
        }
        // The listener must be subscribed before load runs, or a result delivered during load
        // would be missed; setCancellable unregisters it if the stream is disposed first.
        userSpaceInfoLoader.subscribe(listener)
        emitter.setCancellable { userSpaceInfoLoader.unsubscribe(listener) }
        userSpaceInfoLoader.load(apiClientWrapper)
    }
}
