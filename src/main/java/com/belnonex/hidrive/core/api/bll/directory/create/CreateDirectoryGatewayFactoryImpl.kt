/*
 * Default factory that builds a new CreateDirectoryGateway for each requested path.
 */
package com.belnonex.hidrive.core.api.bll.directory.create

import com.belnonex.hidrive.api.bll.directory.create.CreateDirectoryGateway
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer

class CreateDirectoryGatewayFactoryImpl(private val apiClientWrapper: ApiClientWrapper) : CreateDirectoryGatewayFactory {

    /**
     * Every call reuses the injected API client wrapper but gets a new
     * RemoteFileInfoResponseTransformer. The path is passed through unchanged.
     */
    override fun create(path: String): CreateDirectoryGateway<RemoteFileInfo> =
            CreateDirectoryGateway(path, apiClientWrapper, RemoteFileInfoResponseTransformer())
}
