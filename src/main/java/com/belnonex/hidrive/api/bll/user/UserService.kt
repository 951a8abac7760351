/*
 * Retrofit endpoint that fetches the current user's details as an RxJava Observable.
 */
package com.belnonex.hidrive.api.bll.user

import io.reactivex.Observable

import retrofit2.http.GET

interface UserService {

    /**
     * The path is relative to the Retrofit base URL, and its field list is fixed.
     */
    @GET("user/me?fields=account,alias,descr,email,encrypted,home,is_admin,is_owner")
    fun user(): Observable<UserResponse>

}
