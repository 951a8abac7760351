/*
 * Builds encrypted rename gateways that share one API client, giving each fresh get-file and
 * put-file gateway factories and a transformer from remote file info responses to file info.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseToFileInfoResponseTransformer;

public class EncryptedRenameGatewayFactoryImpl implements EncryptedRenameGatewayFactory {

    private final ApiClientWrapper apiClientWrapper;

    public EncryptedRenameGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public EncryptedRenameGateway create(FileInfo fileInfo, String newName) {
        // Each call yields a new gateway fixed to one item and new name; its constructor also runs
        // member injection, so creation needs the application context to be available.
        return new EncryptedRenameGateway(fileInfo, newName,
                apiClientWrapper,
                new GetFileGatewayFactoryImpl(apiClientWrapper),
                new PutFileGatewayFactoryImpl(apiClientWrapper),
                new RemoteFileInfoResponseToFileInfoResponseTransformer());
    }
}
