/*
 * Builds move gateways in two forms: one overload moves a single source and yields one
 * RemoteFileInfo, and the other moves several sources and yields a list.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.move

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

import java.util.ArrayList

interface MoveGatewayFactory {
    fun create(sourcePid: String, destinationPath: String): Gateway<RemoteFileInfo>
    fun create(sourcePid: ArrayList<String>, destinationPath: String): Gateway<List<RemoteFileInfo>>
}
