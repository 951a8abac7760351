/*
 * Creates a DownloadArchiveGateway for each request, passing base, files and listener through
 * unchanged. It adds the ApiClientWrapper this factory holds, so callers never need the client
 * themselves.
 */
package com.belnonex.hidrive.core.api.bll.file.archive

import com.belnonex.hidrive.api.bll.file.archive.DownloadArchiveGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

class DownloadArchiveGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : DownloadArchiveGatewayFactory {

    /**
     * The gateway constructor takes the client last, after the caller's arguments.
     */
    override fun create(
        base: String,
        files: List<String>,
        listener: StreamReadingGateway.Listener
    ): StreamReadingGateway<Boolean> = DownloadArchiveGateway(base, files, listener, apiClientWrapper)
}
