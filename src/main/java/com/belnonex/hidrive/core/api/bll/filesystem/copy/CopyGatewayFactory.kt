/*
 * Abstracts building a gateway that copies one source path to a destination and yields the copied
 * entry's RemoteFileInfo.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.copy

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

interface CopyGatewayFactory {

    fun create(sourcePath: String, destinationPath: String): Gateway<RemoteFileInfo>
}
