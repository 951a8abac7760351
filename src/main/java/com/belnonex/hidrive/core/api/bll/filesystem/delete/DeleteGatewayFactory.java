/*
 * Declares a factory for gateways that delete the remote entry described by a RemoteFileInfo.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.delete;

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public interface DeleteGatewayFactory {
    Gateway<RemoteFileInfo> create(RemoteFileInfo fileInfo);
}
