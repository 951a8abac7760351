/*
 * Turns a RemoteFileInfo into a DeleteGateway bound to the shared ApiClientWrapper.
 */
package com.belnonex.hidrive.core.api.bll.filesystem.delete;

import com.belnonex.hidrive.api.bll.filesystem.delete.DeleteGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

public class DeleteGatewayFactoryImpl implements DeleteGatewayFactory {

    private final ApiClientWrapper apiClientWrapper;

    public DeleteGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public DeleteGateway<RemoteFileInfo> create(RemoteFileInfo fileInfo) {
        // The directory flag and the path are both read from fileInfo, so a null fileInfo fails
        // here with a NullPointerException.
        return new DeleteGateway<>(fileInfo, fileInfo.isDirectory(), fileInfo.getPath(), this.apiClientWrapper);
    }
}
