package com.belnonex.hidrive.api.bll.share

import com.belnonex.hidrive.api.bll.share.delete_token.DeleteShareTokenEntityResponse
import com.belnonex.hidrive.api.bll.share.get_token.ShareTokenEntityResponse
import com.belnonex.hidrive.api.bll.share.info.ShareInfoResponse
import com.belnonex.hidrive.api.response.entity.EmailEntityResponse
import com.belnonex.hidrive.api.response.entity.ShareEntityResponse
import io.reactivex.Single
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Retrofit binds each method to a request relative to the client's base URL, and nothing is sent
 * until the returned RxJava stream is subscribed.
 */
interface ShareService {

    /**
     * Fetch list of shared directories.
     * @param fields comma-separated list of fields.
     */
    @GET("share")
    fun readListShare(@Query("fields") fields: String): io.reactivex.Observable<List<ShareEntityResponse>>

    /**
     * Fetch shared directory with provided ID.
     * @param linkId Link identifier.
     * @param fields comma-separated list of fields.
     */
    @GET("share")
    fun readShare(@Query("id") linkId: String,
                  @Query("fields") fields: String): io.reactivex.Observable<ShareEntityResponse>

    /**
     * Every map entry becomes a form field under its own key, so the caller alone decides which
     * optional fields the request carries.
     */
    @FormUrlEncoded
    @POST("share")
    fun createShareDirectory(@FieldMap parameters: Map<String, String>): io.reactivex.Observable<ShareEntityResponse>

    /**
     * Delete shared directory with provided share ID.
     * @param linkId Share ID for delete.
     */
    @DELETE("share")
    fun deleteShare(@Query("id") linkId: String): io.reactivex.Completable

    /**
     * Edit shared directory.
     * @param params additional params for request.
     */
    @PUT("share")
    fun editShare(@QueryMap params: Map<String, String>): io.reactivex.Observable<ShareEntityResponse>

    /**
     * Get full information about share.
     * @param id share ID.
     */
    @GET("share/info")
    fun getShareInfo(@Query("id") id: String): io.reactivex.Single<ShareInfoResponse>

    /**
     * Send an email invitation to a recipient.
     * @param shareId ID of the shared directory.
     * @param message Optional user custom message.
     * @param address E-mail of the recipient. Multiple entries send the message to multiple persons.
     */
    @POST("share/invite")
    @FormUrlEncoded
    fun sendDirectoryShareViaEmail(@Field("id") shareId: String,
                                   @Field("msg") message: String?,
                                   @Field("recipient") address: List<String>?
    ): io.reactivex.Observable<EmailEntityResponse>

    /**
     * Perform authentication of provided directory link.
     * @param shareId Share ID of provided share link.
     * @param password The password string.
     * @param salt The response string.
     */
    @POST("share/token")
    @FormUrlEncoded
    fun getShareToken(
            @Field("id") shareId: String,
            @Field("password") password: String?,
            @Field("resp") salt: String?
    ): Single<ShareTokenEntityResponse>

    /**
     * Deletes the token for the current user.
     */
    @DELETE("share/token")
    fun deleteShareToken(): Single<DeleteShareTokenEntityResponse>
}
