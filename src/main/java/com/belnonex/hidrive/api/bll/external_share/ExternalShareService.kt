/*
 * Maps listing, creating, updating and deleting external shares onto Retrofit calls against one
 * path, share/external, told apart by HTTP verb, with results as RxJava Single or Completable.
 */
package com.belnonex.hidrive.api.bll.external_share

import com.belnonex.hidrive.api.response.entity.ExternalShareEntityResponse
import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ExternalShareService {

    @GET("share/external")
    fun getExternalShares(): Single<List<ExternalShareEntityResponse>>

    /**
     * Every entry of parameters is form-encoded beside the fixed id and type fields.
     */
    @FormUrlEncoded
    @POST("share/external")
    fun createExternalShare(@Field("id") id: String, @Field("type") type: String, @FieldMap parameters: Map<String, String>):
            Single<ExternalShareEntityResponse>

    /**
     * Unlike create, update sends its values as URL query parameters, not a form body.
     */
    @PUT("share/external")
    fun updateExternalShare(
        @Query("id") id: String, @Query("type") type: String,
        @Query("password") password: String, @Query("label") label: String
    ): Single<ExternalShareEntityResponse>

    @DELETE("share/external")
    fun deleteExternalShare(@Query("id") id: String, @Query("type") type: String): Completable
}
