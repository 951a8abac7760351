/*
 * Retrofit call that posts to the OAuth2 revoke endpoint, sending client credentials and the token
 * as URL query parameters.
 */
package com.belnonex.hidrive.api.bll.oauth

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Query

interface RevokeTokenService {
    /**
     * The raw Response is returned, so the HTTP status is left to the caller.
     */
    @POST("oauth2/revoke")
    fun revoke(@Query("client_id") clientId: String, @Query("client_secret") clientSecret: String,
        @Query("token") grantType: String) : Single<Response<ResponseBody>>
}
