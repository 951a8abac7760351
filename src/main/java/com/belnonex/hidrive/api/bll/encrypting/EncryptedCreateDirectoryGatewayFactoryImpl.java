/*
 * Builds EncryptedCreateDirectoryGateway instances that share one ApiClientWrapper. Each gets its
 * own GetFileGatewayFactoryImpl for parent key lookups and a RemoteFileInfoResponseTransformer to
 * turn server responses into RemoteFileInfo.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer;

public class EncryptedCreateDirectoryGatewayFactoryImpl implements EncryptedCreateDirectoryGatewayFactory {
    private final ApiClientWrapper apiClientWrapper;

    public EncryptedCreateDirectoryGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public EncryptedCreateDirectoryGateway create(String path, boolean createEncryptedRootFolder) {
        return new EncryptedCreateDirectoryGateway(
                path,
                createEncryptedRootFolder,
                new GetFileGatewayFactoryImpl(apiClientWrapper),
                apiClientWrapper,
                new RemoteFileInfoResponseTransformer()
        );
    }
}
