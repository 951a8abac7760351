/*
 * Declares the Retrofit endpoints the client uses for files. Each method maps to one HTTP call
 * whose arguments go into the query, form body, headers or request body as annotated. The streamed
 * downloads and the offset upload return a raw Call that the caller executes, while the rest
 * return Rx types that send the request on subscription.
 */
package com.belnonex.hidrive.api.bll.file

import com.belnonex.hidrive.api.bll.file.create.CreateFileResponse
import com.belnonex.hidrive.api.bll.file.get_file_url.FileUrlResponse
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse

import io.reactivex.Completable
import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming

interface FileService {

	@GET("file")
	@Streaming
	fun getFile(@Query("path") path: String): Call<ResponseBody>

	@GET("file")
	@Streaming
	fun getFile(@Header("Range") fileShift: String, @Query("path") path: String): Call<ResponseBody>

	/**
	 * The on_exist=autoname query is fixed in the path, and Retrofit appends dir, name and any
	 * queryMap entries after it.
	 */
	@POST("file?on_exist=autoname")
	fun createWithAutoname(@Query("dir") path: String, @Query("name") name: String, @QueryMap queryMap: Map<String, String>?): Observable<CreateFileResponse>

	@PUT("file")
	fun createWithOverwrite(@Query("dir") path: String, @Query("name") name: String, @QueryMap queryMap: Map<String, String>?): Observable<CreateFileResponse>

	@POST("file/image/rotate")
	fun rotateImage(@Query("path") path: String, @Query("degrees") degrees: Float): Observable<RemoteFileInfoResponse>

	@POST("file/image/rotate")
	fun rotateImage(@Query("path") path: String, @Query("degrees") degrees: Float, @Query("dst") destination: String): Observable<RemoteFileInfoResponse>

	@GET("file/thumbnail")
	fun thumbnail(@Query("path") path: String,
	              @Query("width") width: Int,
	              @Query("height") height: Int,
	              @Query("mode") mode: String): Observable<ResponseBody>

	@GET("file/url")
	fun getFileUrl(@Query("path") path: String): Observable<FileUrlResponse>

	@FormUrlEncoded
	@POST("file/rename")
	fun renameFile(@Field("path") path: String, @Field("name") name: String): Observable<RemoteFileInfoResponse>

	@FormUrlEncoded
	@POST("file/rename")
	fun renameFile(@Field("path") path: String, @Field("name") name: String, @Field("on_exist") on_exist: String?): Observable<RemoteFileInfoResponse>

	@DELETE("file")
	fun deleteFile(@Query("path") path: String): Completable

	@PUT("file")
	fun putFile(@Query("dir") dir: String, @Query("name") name: String, @Body body: RequestBody): Observable<RemoteFileInfoResponse>

	@FormUrlEncoded
	@POST("file/archive/inflate")
	fun archive(@Field("path") remoteSrcPath: String, @Field("dst") remoteDstPath: String, @FieldMap fieldMap: MutableMap<String, String>): Observable<RemoteFileInfoResponse>

	/**
	 * Retrofit sends one src form field per list element, so files becomes repeated src entries
	 * alongside the single base field.
	 */
	@FormUrlEncoded
	@POST("file/archive/download")
	@Streaming
	fun downloadArchive(@Field("base") baseDirectory: String, @Field("src") files: List<String>): Observable<ResponseBody>

	@PATCH("file")
	fun uploadWithOffset(@Query("offset") offset: String,
	                     @Query("pid") pid: String,
	                     @QueryMap queryMap: Map<String, String>?,
	                     @Body body: RequestBody): Call<ResponseBody>
}
