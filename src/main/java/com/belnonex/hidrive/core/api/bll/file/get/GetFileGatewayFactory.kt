/*
 * Abstracts building a download gateway for a remote path, so callers can substitute a canned one.
 */
package com.belnonex.hidrive.core.api.bll.file.get

import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

interface GetFileGatewayFactory {

    fun create(path: String, listener: StreamReadingGateway.Listener): StreamReadingGateway<Boolean>
}
