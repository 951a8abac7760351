/*
 * Downloads a zip of several albums and copies it in 4096-byte chunks into a stream the listener
 * supplies, reporting progress after each chunk. execute() sends the request and runs save() on
 * the response body. The Boolean result is true when the number of bytes copied equals the length
 * the response announced. stop() only sets a flag, which the copy loop checks before each write.
 */
package com.belnonex.himedia.bll.download_zipped_albums

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway
import com.belnonex.himedia.bll.AlbumService
import io.reactivex.Observable
import okhttp3.ResponseBody
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class DownloadZippedAlbumsGateway(
    private val albumsIds: List<String>,
    private val listener: StreamReadingGateway.Listener,
    private val apiClientWrapper: ApiClientWrapper
) : StreamReadingGateway<Boolean> {

    private var isDownloaded: Boolean = false

    private var downloading: Boolean = false

    /**
     * Volatile so that a stop() called from another thread is seen by the reading loop.
     */
    @Volatile
    private var isStop: Boolean = false

    override fun isDownloading(): Boolean = downloading

    override fun stop() {
        this.isStop = true
    }

    /**
     * save() runs inside map, so the copy blocks the subscribing thread; any failure, such as an
     * IOException from write, becomes an error result instead of an onError signal.
     */
    override fun execute(): Observable<DomainGatewayResult<Boolean>> {
        return createRequest().map {
            save(it)
            return@map DomainGatewayResult(isDownloaded)
        }.onErrorReturn {
            DomainGatewayResult<Boolean>(it)
        }
    }

    private fun createRequest(): Observable<ResponseBody> {
        return apiClientWrapper.client
            .create(AlbumService::class.java)
            .downloadZippedAlbums(albumsIds = albumsIds.joinToString(","))
    }

    fun save(body: ResponseBody) {
        val contentLength = body.contentLength()
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        // A failure to open the output stream is only logged and is then handled like a null
        // stream.
        try {
            outputStream = listener.onPrepareOutputStream()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (outputStream != null) {
            try {
                inputStream = body.byteStream()
                downloading = true
                val data = ByteArray(4096)
                var total: Long = 0
                var count: Int = readFromBuffer(inputStream, data)
                while (count != -1) {
                    if (isStop) {
                        isStop = false
                        isDownloaded = false
                        break
                    }
                    total += count
                    outputStream.write(data, 0, count)
                    listener.onDownloadProgress(total, body.contentLength())
                    count = readFromBuffer(inputStream, data)
                }
                // For example, an announced length of 10000 read as 4096 + 4096 + 1808 gives a
                // total of 10000, so the result is true.
                isDownloaded = (total == contentLength)
            } finally {
                // The nested finally closes both streams and clears downloading even when flush
                // throws.
                try {
                    outputStream.flush()
                } finally {
                    outputStream.close()
                    inputStream?.close()
                    downloading = false
                }
            }
        } else {
            // Without an output stream the body is closed unread and the result is false.
            isDownloaded = false
            body.close()
        }
    }

    private fun readFromBuffer(inputStream: InputStream?, data: ByteArray): Int = inputStream?.read(data)
        ?: -1
}
