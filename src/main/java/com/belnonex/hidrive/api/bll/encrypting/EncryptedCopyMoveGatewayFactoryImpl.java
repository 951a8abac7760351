/*
 * Builds copy and move gateways that all share one API client, each with its own new get-file and
 * put-file factories over that client.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;

public class EncryptedCopyMoveGatewayFactoryImpl implements EncryptedCopyMoveGatewayFactory {
    private final ApiClientWrapper apiClientWrapper;

    public EncryptedCopyMoveGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public EncryptedCopyMoveGateway create(FileInfo fileInfo, FileInfo newFileInfo) {
        // New factories are created on each call, so no factory state carries over between the
        // gateways built here.
        return new EncryptedCopyMoveGateway(fileInfo, newFileInfo, apiClientWrapper,
                new GetFileGatewayFactoryImpl(apiClientWrapper), new PutFileGatewayFactoryImpl(apiClientWrapper));
    }
}
