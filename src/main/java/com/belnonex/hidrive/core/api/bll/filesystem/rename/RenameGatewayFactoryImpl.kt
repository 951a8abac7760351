/*
 * Implements the rename factory by wrapping the injected ApiClientWrapper and a
 * RemoteFileInfoResponseTransformer in a RenameGateway built from the caller's arguments.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.rename

import com.belnonex.hidrive.api.bll.filesystem.rename.RenameGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer

internal class RenameGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : RenameGatewayFactory {

    /**
     * Narrows the interface's Gateway return type to the concrete RenameGateway. A new gateway and
     * transformer are built on every call, so separate renames share only the API client.
     */
    override fun create(isDirectory: Boolean, path: String, newName: String): RenameGateway<RemoteFileInfo> {
        return RenameGateway(isDirectory, path, newName, apiClientWrapper, RemoteFileInfoResponseTransformer())
    }
}
