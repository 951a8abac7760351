/*
 * Declares the Retrofit endpoints for share links, which cover reading, listing, creating,
 * editing, deleting, inviting by email, public and password-checked info, download and thumbnail.
 * Each method only describes an HTTP request, and the return type picks the RxJava shape:
 * Observable, Single, or Completable when no body is expected.
 */
package com.belnonex.hidrive.api.bll.sharelink

import com.belnonex.hidrive.api.bll.sharelink.info.ShareLinkInfoResponse
import com.belnonex.hidrive.api.bll.sharelink.public_info.ShareLinkPublicInfoResponse
import com.belnonex.hidrive.api.response.entity.EmailEntityResponse
import com.belnonex.hidrive.api.response.entity.ShareLinkEntityResponse

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

interface SharelinkService {

    /**
     * readShareLink and readListShareLink use the same path, and only the id query tells a single
     * read apart from the list.
     */
    @GET("sharelink")
    fun readShareLink(@Query("id") linkId: String, @Query("fields") fields: String): Observable<ShareLinkEntityResponse>

    @GET("sharelink")
    fun readListShareLink(@Query("fields") fields: String): Observable<List<ShareLinkEntityResponse>>

    /**
     * All entries of the map are sent as form fields, so the caller chooses which parameters to
     * include.
     */
    @FormUrlEncoded
    @POST("sharelink")
    fun createShareLink(@FieldMap parameters: Map<String, String>): Observable<ShareLinkEntityResponse>

    /**
     * Retrofit sends one recipient field per list entry and leaves out msg when message is null.
     */
    @FormUrlEncoded
    @POST("sharelink/invite")
    fun sendShareLinkViaEmail(@Field("id") shareId: String, @Field("msg") message: String?, @Field("recipient") address: List<String>): Observable<EmailEntityResponse>

    /**
     * The parameters travel in the query string, not in a body.
     */
    @PUT("sharelink")
    fun editShareLink(@QueryMap params: Map<String, String>): Observable<ShareLinkEntityResponse>

    @DELETE("sharelink")
    fun deleteShareLink(@Query("id") linkId: String): Completable

    @GET("sharelink/info")
    fun getShareLinkPublicInfo(@Query("id") id: String): Single<ShareLinkPublicInfoResponse>

    @FormUrlEncoded
    @POST("sharelink/info")
    fun getShareLinkInfo(
        @Field("id") id: String,
        @Field("password") password: String?
    ): Single<ShareLinkInfoResponse>

    @Streaming
    @FormUrlEncoded
    @POST("sharelink/download")
    fun downloadShareLink(
        @Field("id") id: String,
        @Field("password") password: String?
    ): Observable<ResponseBody>

    /**
     * mode is a query parameter while the rest are form fields, and a null width, height or
     * password is left out of the form.
     */
    @FormUrlEncoded
    @POST("sharelink/thumbnail")
    fun getShareLinkThumbnail(
        @Field("id") shareId: String,
        @Field("password") password: String?,
        @Field("width") width: Int?,
        @Field("height") height: Int?,
        @Query("mode") mode: String?
    ): Single<ResponseBody>

}
