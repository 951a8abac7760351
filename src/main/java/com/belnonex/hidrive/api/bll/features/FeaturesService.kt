/*
 * Declares a Retrofit GET call for the features endpoint, emitting the parsed response through an
 * RxJava Observable.
 */
package com.belnonex.hidrive.api.bll.features

import io.reactivex.Observable
import retrofit2.http.GET

internal interface FeaturesService {
    /**
     * The fields query parameter names exactly which feature entries the request asks for.
     */
    @GET("features?fields=backup,sharelink_password,sharelink_ttl,sharelink_downloads,quota,gallery,encryption")
    fun features(): Observable<FeaturesResponse>
}
