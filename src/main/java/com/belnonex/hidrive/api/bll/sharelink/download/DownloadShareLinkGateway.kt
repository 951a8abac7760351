/*
 * Downloads a share link by id and optional password and copies the response body into an output
 * stream that the listener supplies, reporting cumulative progress after each chunk. The result is
 * true only when the copied byte count equals the body's declared length. stop() sets a volatile
 * flag that is checked before each write, so another thread can end the copy early. Request and
 * copy errors become error results.
 */
package com.belnonex.hidrive.api.bll.sharelink.download

import com.belnonex.hidrive.api.bll.sharelink.SharelinkService
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

import io.reactivex.Observable

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.ResponseBody

class DownloadShareLinkGateway(private val id: String,
                               private val password: String?,
                               private val listener: StreamReadingGateway.Listener,
                               private val apiClientWrapper: ApiClientWrapper) : StreamReadingGateway<Boolean> {
    override fun isDownloading() = downloading
    /**
     * True only while the copy loop runs; the finally block clears it.
     */
    private var downloading = false
    private var isDownloaded = false
    @Volatile
    private var isStop = false

    override fun stop() {
        isStop = true
    }

    override fun execute(): Observable<DomainGatewayResult<Boolean>> {
        return createRequest()
            .map {
                // Runs synchronously on whichever thread delivers the body.
                save(it)
                DomainGatewayResult(isDownloaded)
            }.onErrorReturn { error -> DomainGatewayResult<Boolean>(error) }
    }

    private fun createRequest(): Observable<ResponseBody> {
        return apiClientWrapper.client.create(SharelinkService::class.java).downloadShareLink(id, password)
    }

    private fun save(body: ResponseBody) {
        val contentLength = body.contentLength()
        var output: OutputStream? = null
        try {
            output = listener.onPrepareOutputStream()
        } catch (e: IOException) {
            // Only logged; output stays null, so the else branch closes the body and reports
            // false.
            e.printStackTrace()
        }
        if (output != null) {
            var input: InputStream? = null
            try {
                input = body.byteStream()
                downloading = true
                var totalBytesRead: Long = 0
                val buffer = ByteArray(4096)
                var bytesRead = readFromBuffer(input, buffer)
                while (bytesRead != -1) {
                    if (isStop) {
                        // Cleared so a later execute isn't stopped at once.
                        isStop = false
                        isDownloaded = false
                        break
                    }
                    output.write(buffer, 0, bytesRead)
                    totalBytesRead += bytesRead.toLong()
                    listener.onDownloadProgress(totalBytesRead, body.contentLength())
                    bytesRead = readFromBuffer(input, buffer)
                }
                // A declared length of 10000 with 10000 bytes copied gives true, and a stop after
                // 4096 bytes gives false. An unknown length (-1) always gives false.
                isDownloaded = totalBytesRead == contentLength
            } finally {
                try {
                    output.flush()
                } finally {
                    output.close()
                    input?.close()
                    downloading = false
                }
            }
        } else {
            body.close()
            isDownloaded = false
        }
    }

    private fun readFromBuffer(inputStream: InputStream?, buffer: ByteArray): Int {
        // A null stream reads as end of input.
        return inputStream?.read(buffer) ?: -1
    }
}
