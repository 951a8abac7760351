/*
 * Builds EncryptedDeleteGateway instances over one shared ApiClientWrapper. Each gets its own
 * GetFileGatewayFactoryImpl, which fetches a parent's directory key when the cache does not hold
 * it.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;

public class EncryptedDeleteGatewayFactoryImpl implements EncryptedDeleteGatewayFactory {
    private final ApiClientWrapper apiClientWrapper;

    public EncryptedDeleteGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public EncryptedDeleteGateway create(final FileInfo fileInfo) {
        return new EncryptedDeleteGateway(
                fileInfo,
                apiClientWrapper,
                new GetFileGatewayFactoryImpl(apiClientWrapper));
    }
}
