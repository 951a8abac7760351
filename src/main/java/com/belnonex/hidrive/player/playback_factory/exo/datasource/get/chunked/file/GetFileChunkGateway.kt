/*
 * Downloads one byte range of a remote file through a Retrofit call and returns the outcome as a
 * single-item Observable of DomainGatewayResult. execute runs the request synchronously on the
 * calling thread and keeps the call so that stop can cancel it from elsewhere. A successful
 * response yields the body bytes, an unsuccessful status yields an ApiException, and anything
 * thrown yields a failed result. isDownloading is true only while execute is running.
 */
package com.belnonex.hidrive.player.playback_factory.exo.datasource.get.chunked.file

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode
import com.belnonex.hidrive.api.connection.gateway.exceptions.RequestWasCanceledException
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway
import io.reactivex.Observable
import java.io.ByteArrayOutputStream
import org.apache.commons.io.IOUtils
import retrofit2.Call
import retrofit2.Response
import okhttp3.ResponseBody

class GetFileChunkGateway(val apiClientWrapper: ApiClientWrapper,
                          val path: String,
                          val fileReadOffset: Long,
                          val fileChunkSize: Int): StreamReadingGateway<ByteArray> {

    override fun isDownloading() = isDownloading
    private var isDownloading = false
    /**
     * Holds the most recent request; it stays null until execute first runs, so calling stop
     * before that does nothing.
     */
    private var call: Call<ResponseBody>? = null

    override fun stop() {
        call?.cancel()
    }

    override fun execute(): Observable<DomainGatewayResult<ByteArray>> {
        return try {
            isDownloading = true
            val requestCall = createRequest()
            call = requestCall
            // This blocks until the response headers arrive or the call fails or is cancelled.
            val response = requestCall.execute()
            if (response.isSuccessful) {
                Observable.just(DomainGatewayResult<ByteArray>(save(response)))
            } else {
                Observable.just(getErrorResult(response))
            }
        }
        catch (e: Throwable) {
            // a failure caused by stop() is reported as a cancellation
            val exc = if (call?.isCanceled == true) RequestWasCanceledException() else e
            Observable.just(DomainGatewayResult(exc))
        }
        finally {
            // Runs on every path, including thrown errors, so the flag never stays set after
            // execute returns.
            isDownloading = false
        }
    }

    private fun getErrorResult(response: Response<ResponseBody>): DomainGatewayResult<ByteArray>
            = DomainGatewayResult(ApiException(ErrorCode.byCode(response.code()), response.message()))

    private fun createRequest(): Call<ResponseBody> =
            apiClientWrapper.client
                    .create(FileChunkService::class.java)
                    .getFile("bytes=${fileReadOffset}-${(fileReadOffset + fileChunkSize)-1}", path)

    /**
     * Reads the whole body into memory and closes the stream afterwards.
     */
    fun save(response: Response<ResponseBody>): ByteArray {
        val body = response.body()
        if (body != null) {
            val buffer = ByteArrayOutputStream()
            body.byteStream().use { reader -> IOUtils.copy(reader, buffer) }
            return buffer.toByteArray()
        }
        // A successful response with no body gives an empty array rather than an error.
        return byteArrayOf()
    }
}
