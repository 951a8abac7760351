/*
 * Retrofit calls, as RxJava Observables, that fetch the changelog for one language and the list of
 * languages it is offered in.
 */
package com.belnonex.hidrive.api.bll.news

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface ChangelogService {

    @GET("changelog")
    fun changelog(@Query("lang") language: String) : Observable<ChangelogResponse>

    @GET("changelog/languages")
    fun changelogLanguages() : Observable<List<String>>
}
