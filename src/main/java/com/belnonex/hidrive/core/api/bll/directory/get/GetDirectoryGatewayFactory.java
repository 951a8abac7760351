/*
 * Declares how callers get gateways that list a remote directory as RemoteFileInfo items, either
 * one page picked by limit and offset or the whole directory, optionally recursive and sorted.
 */
package com.belnonex.hidrive.core.api.bll.directory.get;

import com.belnonex.hidrive.api.bll.directory.get.SortingOrder;
import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public interface GetDirectoryGatewayFactory {
    Gateway<RemoteFileInfo> create(String path, boolean isRecursive);
    Gateway<RemoteFileInfo> create(String path, boolean isRecursive, SortingOrder order);
    /**
     * Arguments come as limit then offset, the reverse of the paging callback in the
     * implementation.
     */
    Gateway<RemoteFileInfo> create(String path, boolean isRecursive, int limit, int offset);
    Gateway<RemoteFileInfo> create(String path, boolean isRecursive, int limit, int offset, SortingOrder order);
    Gateway<RemoteFileInfo> createLightGateway(String path, int limit, int offset);
    /**
     * Fetches the whole directory page by page through light gateways.
     * */
    Gateway<RemoteFileInfo> createLightGateway(String path);
}
