/*
 * Downloads the file at a path, optionally starting from a byte offset, and streams the response
 * body into an OutputStream that the listener supplies, reporting progress after each chunk.
 * execute builds the call, runs it synchronously, and wraps the outcome in a single-item
 * Observable. The outcome is the success flag, an ApiException built from the HTTP status, or a
 * cancellation. save works out the full size from Content-Range, then proceedBytes copies chunks
 * until the stream ends or stop() sets the shared volatile flag. addFileShift must be called
 * before execute for a resumed download.
 */
package com.belnonex.hidrive.api.bll.file.get

import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode
import com.belnonex.hidrive.api.connection.gateway.exceptions.RequestWasCanceledException
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway
import io.reactivex.Observable
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response

open class GetFileGateway(
    @JvmField val path: String,
    @JvmField var listener: StreamReadingGateway.Listener,
    private val apiClientWrapper: ApiClientWrapper,
    val chunkSize: Int = DEFAULT_CHUNK_SIZE
) :
    StreamReadingGateway<Boolean> {

    companion object {
        /**
         * Size in bytes of the buffer used for each read.
         */
        private const val DEFAULT_CHUNK_SIZE = 4096  // 4k
    }

    /**
     * Kept so that stopping can cancel the running request and so that execute can tell a
     * cancellation from other failures.
     */
    private var call: Call<ResponseBody>? = null

    /**
     * Reported by execute; set true when copying starts and reset by a stop, a missing output
     * stream or a size mismatch.
     */
    protected open var isDownloaded = false
    var fileShift: Long = 0
        private set

    private var downloading = false
    /**
     * Written by stop() on another thread and read inside the copy loop, so it is volatile.
     */
    @Volatile
    private var isStop = false

    // Sets the byte offset from which the download is requested
    fun addFileShift(value: Long) {
        fileShift = value
    }

    override fun isDownloading() = downloading
    override fun stop() {
        isStop = true
    }

    override fun execute(): Observable<DomainGatewayResult<Boolean>> {
        return try {
            call = createRequest()
            // Blocks the calling thread until the response headers arrive.
            val response = call!!.execute()
            if (response.isSuccessful) {
                save(response)
                Observable.just(DomainGatewayResult(isDownloaded))
            } else
                Observable.just(getErrorResult(response))
        } catch (e: Throwable) {
            // If no call was created, or the call was canceled, the error becomes
            // RequestWasCanceledException; otherwise the original throwable is returned.
            val requestWasCanceledException = e.takeUnless { call?.isCanceled ?: true }
                ?: RequestWasCanceledException()
            Observable.just(DomainGatewayResult<Boolean>(requestWasCanceledException))
        }
    }

    private fun getErrorResult(response: Response<ResponseBody>): DomainGatewayResult<Boolean> {
        return DomainGatewayResult(
            ApiException(
                ErrorCode.byCode(response.code()),
                response.message()
            )
        )
    }

    private fun createRequest(): Call<ResponseBody> {
        val service = apiClientWrapper.client.create(FileService::class.java)
        // The header asks for everything from the offset onward; fileShift 1000 gives
        // "bytes=1000-".
        return service.getFile("bytes=$fileShift-", path) ?: service.getFile(path)
    }

    fun save(response: Response<ResponseBody>) {

        response.body()?.let { body ->

            var downloadedSizeShift: Long = 0
            // Content-Range "bytes 1000-4999/5000" with a 4000-byte body gives a total of 5000 and
            // a shift of 1000; without the header the total is the body length and the shift stays
            // 0.
            val currentDownloadSize = getAllLengthFromRange(response).takeIf { it != -1L }
                ?.also {
                    downloadedSizeShift = it - body.contentLength()
                } ?: body.contentLength()

            // If the listener fails to open a stream, the body is closed and the result is false.
            val outStream: OutputStream? = try {
                listener.onPrepareOutputStream()
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }

            if (outStream != null) {
                var inputStream: InputStream? = null
                try {
                    inputStream = BufferedInputStream(body.byteStream())
                    downloading = true
                    proceedBytes(currentDownloadSize, downloadedSizeShift, outStream, inputStream)
                } finally {
                    downloading = false
                    // Nested finally blocks let both streams close even if flush or the first
                    // close throws.
                    try {
                        outStream.flush()
                    } finally {
                        try {
                            outStream.close()
                        } finally {
                            inputStream?.close()
                        }
                    }
                }
            } else {
                body.close()
                isDownloaded = false
            }
        }
    }

    /**
     * Clears the flag so a later download with this gateway is not stopped at once, and cancels
     * the call.
     */
    protected open fun tryStopDownloading(): Boolean {
        if (isStop) {
            isStop = false
            isDownloaded = false
            abortRequest()
            return true
        }
        return false
    }

    /**
     * @param downloadedSizeShift - if bytes was transferred before
     */
    @Throws(IOException::class)
    protected open fun proceedBytes(
        totalSize: Long,
        downloadedSizeShift: Long,
        outStream: OutputStream,
        input: InputStream
    ) {
        val data = ByteArray(chunkSize)
        var bytesReadIterator: Int
        var totalDownloadedSize = 0L
        isDownloaded = true

        // The stop check runs after each read, so the chunk just read on a stop is dropped; read
        // returning -1 ends the loop.
        while (readFromBuffer(input, data).also { bytesReadIterator = it } >= 0) {
            if (tryStopDownloading()) {
                break
            }
            totalDownloadedSize += bytesReadIterator
            // Progress includes the shift, so the listener sees the position within the whole
            // file.
            listener.onDownloadProgress(totalDownloadedSize + downloadedSizeShift, totalSize)
            outStream.write(data, 0, bytesReadIterator)
        }

        // A stop or a short stream leaves the sum below the total and marks the download as
        // failed; an unknown body length of -1 never matches either.
        if (totalDownloadedSize + downloadedSizeShift != totalSize) {
            isDownloaded = false
        }
    }

    private fun readFromBuffer(inputStream: InputStream?, buffer: ByteArray): Int {
        return inputStream?.read(buffer) ?: -1
    }

    private fun getAllLengthFromRange(response: Response<ResponseBody>): Long {

        val contentRange = response.headers()["Content-Range"]
        var allLength: Long = -1

        if (contentRange != null) {
            // Takes the part after '/' as the full length; "*" fails to parse and leaves -1.
            val contentRangeSplit =
                contentRange.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
            try {
                allLength = contentRangeSplit[1].toLong()
            } catch (e: NumberFormatException) {
            }

        }
        return allLength
    }

    private fun abortRequest() {
        call?.cancel()
    }
}
