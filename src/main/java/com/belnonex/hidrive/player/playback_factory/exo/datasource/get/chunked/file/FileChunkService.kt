/*
 * Declares a Retrofit call that fetches the file at a query path, with the caller supplying the
 * raw Range header value.
 */
package com.belnonex.hidrive.player.playback_factory.exo.datasource.get.chunked.file

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.Streaming

interface FileChunkService {
    /**
     * Streaming makes the body readable as it arrives, instead of buffering the whole file in
     * memory.
     */
    @Streaming
    @GET("file")
    fun getFile(@Header("Range") fileShift: String, @Query("path") path: String):
            Call<ResponseBody>
}
