/*
 * Uploads one chunk of bytes at a given offset to the file identified by pid and reports success
 * as a Boolean result. setData must be called before execute. execute performs the HTTP call
 * synchronously on the calling thread and only then wraps the finished result in an Observable.
 * The current call is kept in a field so cancel can abort it while it runs.
 */
package com.belnonex.hidrive.api.bll.file.partial_upload

import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode
import com.belnonex.hidrive.api.connection.gateway.exceptions.RequestWasCanceledException
import com.belnonex.hidrive.api.connection.gateway.interfaces.CancellableGateway

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response

class PartialUploadFileGateway(
    private val pid: String,
    private val modificationTime: Long,
    private val modificationTimeUnit: TimeUnit,
    private val apiClientWrapper: ApiClientWrapper
) : CancellableGateway<Boolean> {
    private var call: Call<ResponseBody>? = null
    private var data: ByteArray? = null
    private var offset: Long = 0

    companion object {
        private const val MEDIA_TYPE = "application/octet-stream"
        private const val MTIME_REQUEST_FIELD = "mtime"
    }

    /**
     * Stores the chunk and its byte offset and returns this for chaining; a later call replaces
     * both.
     */
    fun setData(data: ByteArray, offset: Long): PartialUploadFileGateway {
        this.data = data
        this.offset = offset
        return this
    }

    override fun cancel() {
        call?.cancel()
    }

    override fun execute(): Observable<DomainGatewayResult<Boolean>> {
        // Runs outside the try, so a missing chunk throws EmptyDataFieldException to the caller
        // instead of becoming an error result.
        checkForDataHasBeenSet()
        val result: DomainGatewayResult<Boolean> = try {
            call = createRequest()
            val response = call!!.execute()
            // Any unsuccessful status becomes an ApiException carrying the error code mapped from
            // the HTTP status and the HTTP message.
            if (response.isSuccessful) {
                getSuccessResult()
            } else {
                getErrorResult(response)
            }
        } catch (e: Throwable) {
            // A missing or cancelled call is reported as a cancellation rather than the raw error
            if (call == null || call!!.isCanceled) {
                DomainGatewayResult(RequestWasCanceledException())
            } else {
                DomainGatewayResult(e)
            }
        }
        // The result is already computed here, so subscribing does not repeat the upload.
        return Observable.just(result)
    }

    private fun checkForDataHasBeenSet() {
        if (data == null) {
            throw EmptyDataFieldException()
        }
    }

    private fun getSuccessResult(): DomainGatewayResult<Boolean> {
        return DomainGatewayResult(true)
    }

    private fun getErrorResult(response: Response<ResponseBody>): DomainGatewayResult<Boolean> {
        val error = ApiException(
            ErrorCode.byCode(response.code()),
            response.message()
        )
        return DomainGatewayResult(error)
    }

    /**
     * The offset goes out as its decimal string, together with the pid, the optional mtime field
     * and the raw chunk as the body.
     */
    private fun createRequest(): Call<ResponseBody> {
        return apiClientWrapper.client.create(FileService::class.java)
            .uploadWithOffset(
                offset.toString(),
                pid,
                getRequestParameters(),
                getRequestBody()
            )
    }

    private fun getRequestParameters(): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            // A zero modification time omits mtime; otherwise it is sent in whole seconds, e.g.
            // 1500 with MILLISECONDS becomes "1".
            if (modificationTime != 0L) {
                put(
                    MTIME_REQUEST_FIELD,
                    (modificationTimeUnit.toSeconds(modificationTime)).toString()
                )
            }
        }
    }

    private fun getRequestBody(): RequestBody {
        return RequestBody.create(MediaType.parse(MEDIA_TYPE), data)
    }
}
