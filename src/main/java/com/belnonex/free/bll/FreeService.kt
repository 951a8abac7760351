/*
 * Declares the Retrofit endpoints of the free-account flow: four form posts that each send a
 * single "postdata" field and emit the parsed response, plus a GET whose address the caller
 * supplies.
 */
package com.belnonex.free.bll

import com.google.gson.JsonObject
import com.belnonex.free.bll.check_email.CheckEmailResponse
import com.belnonex.free.bll.check_username.CheckUsernameResponse
import com.belnonex.free.bll.get_captcha.CaptchaResponse
import com.belnonex.free.bll.order_free_account.OrderFreeAccountResponse
import io.reactivex.Completable
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface FreeService {

    /**
     * Because encoded is true, Retrofit sends the value without encoding it, so callers must pass
     * it already URL-encoded.
     */
    @FormUrlEncoded
    @POST("check_email")
    fun checkEmail(
            @Field(value = "postdata", encoded = true)
            data: String
    ): Observable<CheckEmailResponse>

    @FormUrlEncoded
    @POST("check_username")
    fun checkUsername(
            @Field(value = "postdata", encoded = true)
            data: String
    ): Observable<CheckUsernameResponse>

    @FormUrlEncoded
    @POST("getcaptcha")
    fun getCaptcha(
            @Field(value = "postdata", encoded = true)
            data: JsonObject
    ): Observable<CaptchaResponse>

    @FormUrlEncoded
    @POST("post_data")
    fun orderFreeAccount(
            @Field(value = "postdata", encoded = true) data: String
    ): Observable<OrderFreeAccountResponse>

    @GET
    fun activateFreeAccount(
            @Url url: String
    ): Completable
}
