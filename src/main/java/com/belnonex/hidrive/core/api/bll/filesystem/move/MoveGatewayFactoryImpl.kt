/*
 * Creates MoveGateway instances that all share the injected ApiClientWrapper, with each overload
 * choosing its own result transformer.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.move

import com.belnonex.hidrive.api.bll.filesystem.move.MoveGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

import java.util.ArrayList

class MoveGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : MoveGatewayFactory {

    override fun create(sourcePid: String, destinationPath: String): Gateway<RemoteFileInfo> {
        // A single source is wrapped in a one-element list so that both overloads give MoveGateway
        // the same shape. MoveResponseTransformer then reduces the result to one item.
        return MoveGateway(
            arrayListOf(sourcePid),
            destinationPath,
            apiClientWrapper,
            MoveResponseTransformer()
        )
    }

    override fun create(sourcePid: ArrayList<String>,
                        destinationPath: String): Gateway<List<RemoteFileInfo>> {
        // The caller's list is passed on unchanged, paired with a new MoveBatchResponseTransformer
        // that keeps every moved item.
        return MoveGateway(
            sourcePid,
            destinationPath,
            apiClientWrapper,
            MoveBatchResponseTransformer()
        )
    }
}
