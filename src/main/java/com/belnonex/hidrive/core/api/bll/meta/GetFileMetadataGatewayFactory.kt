/*
 * Declares how to build a gateway that fetches metadata for one remote path as RemoteFileInfo.
 */
package com.belnonex.hidrive.core.api.bll.meta

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

internal interface GetFileMetadataGatewayFactory {

    fun create(path: String): Gateway<RemoteFileInfo>
}
