package com.belnonex.hidrive.api.oauth.gateway

import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The OAuth token endpoint, on the same base as oauth2/revoke.
 */
interface GetAccessTokenService {
    @FormUrlEncoded
    @POST("oauth2/token")
    fun getAccessToken(@FieldMap parameters: Map<String, String>): Observable<GetAccessTokenResponse>
}
