/*
 * Declares how to build a gateway that renames one remote file or directory and yields
 * RemoteFileInfo.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.rename

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

internal interface RenameGatewayFactory {
    fun create(isDirectory: Boolean, path: String, newName: String): Gateway<RemoteFileInfo>
}
