/*
 * Contract for producing a CreateDirectoryGateway bound to one target path and yielding
 * RemoteFileInfo results.
 */
package com.belnonex.hidrive.core.api.bll.directory.create

import com.belnonex.hidrive.api.bll.directory.create.CreateDirectoryGateway
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

interface CreateDirectoryGatewayFactory {

    fun create(path: String): CreateDirectoryGateway<RemoteFileInfo>
}
