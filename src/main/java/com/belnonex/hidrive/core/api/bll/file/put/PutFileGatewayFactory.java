/*
 * Declares a factory for gateways that put a file, given its target path, name and full content.
 */
package com.belnonex.hidrive.core.api.bll.file.put;

import com.belnonex.hidrive.api.bll.file.put.PutFileGateway;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public interface PutFileGatewayFactory {
    PutFileGateway<RemoteFileInfo> create(String path, String name, byte[] content);
}
