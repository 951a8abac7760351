/*
 * Declares the Retrofit endpoints for directory operations on the "dir" resource: create, read,
 * delete and rename. Gateways get an implementation through
 * client.create(DirectoryService::class.java) and wrap the RxJava streams it returns.
 */
package com.belnonex.hidrive.api.bll.directory

import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse

import io.reactivex.Completable
import io.reactivex.Observable

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

internal interface DirectoryService {

    /**
     * The path goes in the form-encoded request body, not the query string.
     */
    @FormUrlEncoded
    @POST("dir")
    fun createDirectory(@Field("path") path: String): Observable<RemoteFileInfoResponse>

    @GET("dir")
    fun getDirectory(@Query("path") path: String, @Query("fields") fields: String,
            @QueryMap params: Map<String, String>): Observable<RemoteFileInfoResponse>

    /**
     * Returns a Completable, so the caller sees only success or failure; the recursive flag is
     * sent as a query value.
     */
    @DELETE("dir")
    fun deleteDirectory(@Query("path") path: String,
            @Query("recursive") isRecursive: Boolean): Completable

    @FormUrlEncoded
    @POST("dir/rename")
    fun renameDirectory(@Field("path") path: String,
            @Field("name") name: String): Observable<RemoteFileInfoResponse>

    /**
     * This overload also sends on_exist; the two-argument variant leaves that field out.
     */
    @FormUrlEncoded
    @POST("dir/rename")
    fun renameDirectory(@Field("path") path: String,
            @Field("name") name: String,
            @Field("on_exist") onExist: String): Observable<RemoteFileInfoResponse>

}
