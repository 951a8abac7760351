/*
 * Declares how archive-download gateways are built from a base, a file list and a stream listener.
 */
package com.belnonex.hidrive.core.api.bll.file.archive

import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

interface DownloadArchiveGatewayFactory {
    fun create(base: String, files: List<String>, listener: StreamReadingGateway.Listener): StreamReadingGateway<Boolean>
}
