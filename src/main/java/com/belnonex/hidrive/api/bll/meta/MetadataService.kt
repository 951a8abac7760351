/*
 * Retrofit declarations for two metadata queries, each fixing the fields it requests and passing
 * the path as a query parameter.
 */
package com.belnonex.hidrive.api.bll.meta

import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface MetadataService {
    /**
     * These fields match the ones ExifMetaDataResponseTransformer reads.
     */
    @GET("meta?fields=size,name,mtime,ctime,image.exif")
    fun exifMetadata(@Query("path") path: String): Observable<ExifMetaDataResponse>

    @GET("meta?fields=id,type,size,writable,name,path,mtime,ctime,rshare")
    fun fileMetadata(@Query("path") path: String): Observable<RemoteFileInfoResponse>
}
