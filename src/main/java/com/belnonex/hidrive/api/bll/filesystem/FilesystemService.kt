/*
 * Declares form-encoded POST calls for deleting, copying and moving remote filesystem entries,
 * each returning the parsed server reply as an Observable. Each operation has a single-path
 * overload and a list overload on the same endpoint with the same field names.
 */
package com.belnonex.hidrive.api.bll.filesystem

import com.belnonex.hidrive.api.bll.filesystem.copy.CopyEntityResponse
import com.belnonex.hidrive.api.bll.filesystem.delete_fs.DeleteFsResponse
import com.belnonex.hidrive.api.bll.filesystem.move.MoveResponse

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface FilesystemService {
    @FormUrlEncoded
    @POST("fs/delete")
    fun delete(@Field("path") path: String,
               @Field("recursive") isRecursive: Boolean): Observable<DeleteFsResponse>

    @FormUrlEncoded
    @POST("fs/delete")
    fun delete(@Field("path") path: ArrayList<String>,
               @Field("recursive") isRecursive: Boolean): Observable<DeleteFsResponse>

    @FormUrlEncoded
    @POST("fs/copy")
    fun copy(@Field("src") source: String,
             @Field("dst") destination: String,
             @Field("on_exist") onExist: String): Observable<CopyEntityResponse>

    @FormUrlEncoded
    @POST("fs/copy")
    fun copy(@Field("src") source: ArrayList<String>,
             @Field("dst") destination: String,
             @Field("on_exist") onExist: String): Observable<CopyEntityResponse>

    @FormUrlEncoded
    @POST("fs/move")
    fun move(@Field("src_id") sourcePid: String,
             @Field("dst") destinationDirectoryPath: String,
             @Field("on_exist") onExist: String): Observable<MoveResponse>

    @FormUrlEncoded
    @POST("fs/move")
    fun move(@Field("src_id") sourcePid: ArrayList<String>,
             @Field("dst") destinationDirectoryPath: String,
             @Field("on_exist") onExist: String): Observable<MoveResponse>
}
