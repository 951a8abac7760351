/*
 * Hands out one prebuilt NullGetFileGateway. Create ignores its path and listener and returns that
 * same instance on every call.
 */
package com.belnonex.hidrive.core.api.bll.file.get

import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway

import kotlin.jvm.JvmStatic

class NullGetFileGatewayFactory private constructor(private val gateway: StreamReadingGateway<Boolean>) :
    GetFileGatewayFactory {

    override fun create(path: String, listener: StreamReadingGateway.Listener): StreamReadingGateway<Boolean> {
        return gateway
    }

    companion object {
        @JvmStatic
        fun createWithResult(isDownloaded: Boolean): NullGetFileGatewayFactory {
            return NullGetFileGatewayFactory(NullGetFileGateway(isDownloaded))
        }

        @JvmStatic
        fun createWithError(throwable: Throwable): NullGetFileGatewayFactory {
            return NullGetFileGatewayFactory(NullGetFileGateway(throwable))
        }
    }
}
