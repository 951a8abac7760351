/*
 * Retrofit interface for the album and image HTTP API: gallery listing, album creation and
 * updates, deletion, downloads, thumbnails, import and upload, login and token retrieval. Retrofit
 * generates the implementation, resolving each path against its configured base URL. Results come
 * back as RxJava 2 streams, so nothing is sent until a stream is subscribed. Bulk calls carry all
 * ids in one path segment.
 */
package com.belnonex.himedia.bll

import com.google.gson.JsonObject
import com.belnonex.himedia.bll.albums_sharelinks.AlbumSharelinkResponse
import com.belnonex.himedia.bll.delete.DeleteOperationResultResponse
import com.belnonex.himedia.bll.get_token.TokenResponse
import com.belnonex.himedia.bll.import_image_to_album.ImageAlbumImportStatusResponse
import com.belnonex.himedia.response.AlbumResponse
import com.belnonex.himedia.response.GalleryInfoResponse

import io.reactivex.Completable
import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface AlbumService {

    @GET("gallery")
    fun getGallery(): Observable<GalleryInfoResponse>

    @POST("album")
    fun createAlbum(@Body title: JsonObject): Observable<AlbumResponse>

    /**
     * Several ids travel as one string in a single path segment, and the caller decides how they
     * are joined.
     */
    @DELETE("album/{albumIds}")
    fun deleteAlbums(@Path("albumIds") albumIds: String): Observable<List<DeleteOperationResultResponse>>

    @DELETE("image/{imagesIds}")
    fun deleteImages(@Path("imagesIds") imagesIds: String): Observable<List<DeleteOperationResultResponse>>

    @GET("album/{albumsIds}/download")
    @Streaming
    fun downloadZippedAlbums(@Path("albumsIds") albumsIds: String): Observable<ResponseBody>

    @GET("image/{imagesIds}/download")
    @Streaming
    fun downloadImages(@Path("imagesIds") imagesIds: String): Observable<ResponseBody>

    /**
     * Returns the raw body for the caller to decode.
     */
    @GET("image/thumbnail")
    fun getImageThumbnail(@Query("imageID") imageId: String,
                          @Query("width") width: Int,
                          @Query("height") height: Int): Observable<ResponseBody>

    /**
     * As a Completable, this call reports only success or failure, and any response body is
     * dropped.
     */
    @POST("auth/login")
    fun login(@Body body: RequestBody): Completable

    /**
     * Sends the whole album object as the PUT body and emits the album returned by the server.
     */
    @PUT("album/{albumId}")
    fun updateAlbum(@Path("albumId") albumId: String, @Body album: AlbumResponse): Observable<AlbumResponse>

    @POST("image/import")
    fun importImageToAlbum(@Body body: JsonObject): Observable<ImageAlbumImportStatusResponse>

    /**
     * Sends a multipart form with parts named albumId, filename and file. Each part is a
     * RequestBody, so the caller sets its content type.
     */
    @Multipart
    @POST("image/add")
    fun uploadImageToAlbum(@Part("albumId") albumId: RequestBody,
                           @Part("filename") filename: RequestBody,
                           @Part("file") data: RequestBody): Observable<ImageAlbumImportStatusResponse>

    @GET("himedia/accesstoken")
    fun getToken(): Observable<TokenResponse>

    @GET("album/{albumsIds}/share")
    fun getAlbumsSharelinks(@Path("albumsIds") albumsIds: String): Observable<List<AlbumSharelinkResponse>>
}
