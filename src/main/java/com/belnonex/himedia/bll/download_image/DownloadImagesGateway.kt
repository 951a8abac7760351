/*
 * Downloads a set of images in one request and copies the response body, in 4096-byte chunks, into
 * an output stream that the listener supplies, reporting progress after each chunk. execute passes
 * the body to save and emits whether the bytes written match the body's content length. Errors are
 * turned into an error result. stop sets a volatile flag that the copy loop checks before each
 * write. isDownloading is true from when the byte stream is obtained until the streams are closed.
 */
package com.belnonex.himedia.bll.download_image

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway
import com.belnonex.himedia.bll.AlbumService

import io.reactivex.Observable

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.ResponseBody

class DownloadImagesGateway(
        private val imagesIds: List<String>,
        private val listener: StreamReadingGateway.Listener,
        private val apiClientWrapper: ApiClientWrapper) :
        StreamReadingGateway<Boolean> {

    /**
     * Holds the value that execute emits. Only save writes it, so it reflects the most recent
     * copy.
     */
    private var isDownloaded = IS_NOT_DOWNLOADED
    private var isDownloading = IS_NOT_DOWNLOADING
    /**
     * Volatile because stop may run on another thread than the copy loop. The loop clears it once
     * it acts on it, so each stop request ends one copy.
     */
    @Volatile
    private var isStop = IS_NOT_STOP

    override fun isDownloading(): Boolean {
        return isDownloading
    }

    override fun stop() {
        isStop = IS_STOP
    }

    override fun execute(): Observable<DomainGatewayResult<Boolean>> {
        return createRequest()
                .map {
                    save(it)
                    DomainGatewayResult(isDownloaded)
                }
                .onErrorReturn { DomainGatewayResult(it) }
    }

    private fun createRequest() = apiClientWrapper.client.create(AlbumService::class.java)
            .downloadImages(imagesIds.joinToString(SEPARATION_OF_ID))

    @Throws(IOException::class)
    fun save(body: ResponseBody) {
        val contentLength = body.contentLength()
        var outputStream: OutputStream? = null
        try {
            // If the listener throws, the error is only printed. The else branch then closes the
            // body and reports not downloaded.
            outputStream = listener.onPrepareOutputStream()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        if (outputStream != null) {
            var inputStream: InputStream? = null

            try {
                inputStream = body.byteStream()
                isDownloading = IS_DOWNLOADING

                val buffer = ByteArray(BUFFER_SIZE)
                var read = readFromBuffer(inputStream, buffer)
                var sum: Long = 0

                // InputStream.read returns -1 at end of stream, and readFromBuffer also returns -1
                // for a null stream.
                while (read != STOP_DOWNLOADING_INDEX) {
                    if (isStop) {
                        isStop = IS_NOT_STOP
                        isDownloaded = IS_NOT_DOWNLOADED
                        break
                    }
                    outputStream.write(buffer, 0, read)
                    sum += read.toLong()
                    // Progress is cumulative. For example, a 10000-byte body read in full
                    // 4096-byte chunks reports 4096, 8192 and then 10000.
                    listener.onDownloadProgress(sum, body.contentLength())
                    read = readFromBuffer(inputStream, buffer)
                }

                // Success means the bytes written equal the length read before the copy began.
                // OkHttp reports -1 for an unknown length, and that can never match.
                isDownloaded = sum == contentLength
            } finally {
                // The nested finally closes both streams and clears isDownloading even if flush
                // throws.
                try {
                    outputStream.flush()
                } finally {
                    outputStream.close()
                    if (inputStream != null) {
                        inputStream.close()
                    }
                    isDownloading = IS_NOT_DOWNLOADING
                }
            }
        } else {
            isDownloaded = IS_NOT_DOWNLOADED
            body.close()
        }
    }

    /**
     * A null stream counts as already at its end, so the loop does not run.
     */
    private fun readFromBuffer(inputStream: InputStream?, buffer: ByteArray) =
            inputStream?.let { it.read(buffer) } ?: STOP_DOWNLOADING_INDEX

    companion object {
        private const val BUFFER_SIZE = 4096
        private const val STOP_DOWNLOADING_INDEX = -1
        private const val SEPARATION_OF_ID = ","
        private const val IS_NOT_DOWNLOADED = false
        private const val IS_NOT_DOWNLOADING = false
        private const val IS_DOWNLOADING = true
        private const val IS_STOP = true
        private const val IS_NOT_STOP = false
    }
}
