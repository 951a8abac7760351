/*
 * Downloads the listed entries of a folder as one archive and copies the response bytes into an
 * output stream that the listener supplies. execute sends the request, then save copies the body
 * in 4096-byte chunks and reports progress after each write. The emitted result is true only if
 * every byte was copied. stop sets a volatile flag that is checked before each write and ends the
 * copy early.
 */
package com.belnonex.hidrive.api.bll.file.archive

import com.belnonex.hidrive.api.bll.file.FileService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

import io.reactivex.Observable

import java.io.IOException
import java.io.InputStream

import okhttp3.ResponseBody

/**
 * Gateway implementation which can download a folder as archive.
 * @param baseDirectory the path of the folder to download
 * @param files the entries of the folder to put into the archive
 * @param listener reports download progress or user input requests
 * @param apiClientWrapper base IO component
 */
internal class DownloadArchiveGateway(
        private val baseDirectory: String,
        private val files: List<String>,
        private val listener: StreamReadingGateway.Listener,
        private val apiClientWrapper: ApiClientWrapper
) : StreamReadingGateway<Boolean> {

    override fun isDownloading() = isDownloading_
    private var isDownloading_ = false

    /**
     * Set by save and read by execute right after save returns, so it holds the outcome of the
     * latest download.
     */
    private var isDownloaded = false
    @Volatile
    private var isStop = false

    override fun stop() {
        isStop = true
    }

    override fun execute(): Observable<DomainGatewayResult<Boolean>> {
        return createRequest().map {
            save(it)
            // Since contentLength is -1 when the server sends no length, such a download always
            // reports false.
            DomainGatewayResult(isDownloaded)
        }.onErrorReturn {
            // Errors are emitted as a result instead of ending the stream, and this includes an
            // IOException thrown by save.
            DomainGatewayResult(it)
        }
    }

    private fun createRequest(): Observable<ResponseBody> {

        return apiClientWrapper.client.create(FileService::class.java).downloadArchive(
                baseDirectory = baseDirectory,
                files = files
        )
    }

    @Throws(IOException::class)
    fun save(body: ResponseBody) {
        val filesize = body.contentLength()
        // If the output stream cannot be prepared, nothing is thrown: the body is closed and the
        // result is false.
        val outputStream = try {
            listener.onPrepareOutputStream()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

        if (outputStream != null) {
            var inputStream: InputStream? = null

            try {
                inputStream = body.byteStream()
                isDownloading_ = true

                val bytes = ByteArray(4096)
                var readBytes: Long = 0
                var count: Int = readFromBuffer(inputStream, bytes)

                while (count != -1) {
                    if (isStop) {
                        // Clearing the flag keeps a later save from stopping at once.
                        isStop = false
                        isDownloaded = false
                        break
                    }

                    outputStream.write(bytes, 0, count)
                    readBytes += count
                    listener.onDownloadProgress(readBytes, body.contentLength())
                    count = readFromBuffer(inputStream, bytes)
                }

                // For a 10000-byte body, reads of 4096, 4096 and 1808 bytes give readBytes 10000,
                // so this is true.
                isDownloaded = (readBytes == filesize)
            } finally {
                // The nested finally still closes both streams when flush throws.
                try {
                    outputStream.flush()
                } finally {
                    outputStream.close()
                    inputStream?.close()
                    isDownloading_ = false
                }
            }
        } else {
            isDownloaded = false
            body.close()
        }
    }

    /**
     * A null stream reads as end of data, which ends the copy loop.
     */
    private fun readFromBuffer(inputStream: InputStream?, buffer: ByteArray) = inputStream?.read(buffer) ?: -1
}
