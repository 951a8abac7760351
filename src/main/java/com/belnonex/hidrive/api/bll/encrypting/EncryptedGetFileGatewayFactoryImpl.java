/*
 * Creates an EncryptedGetFileGateway for each requested path, sharing one API client and one chunk
 * size across every gateway it makes.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;

public class EncryptedGetFileGatewayFactoryImpl implements GetFileGatewayFactory {
    private final ApiClientWrapper apiClientWrapper;

    private final int chunkSize;

    public EncryptedGetFileGatewayFactoryImpl(ApiClientWrapper apiClientWrapper, int chunkSize){
        this.apiClientWrapper = apiClientWrapper;
        this.chunkSize = chunkSize;
    }

    @Override
    public EncryptedGetFileGateway create(String path, StreamReadingGateway.Listener listener) {
        // Each gateway gets a fresh plain GetFileGatewayFactoryImpl for the key and name lookups
        // done during execute().
        return new EncryptedGetFileGateway(path,
                apiClientWrapper,
                new GetFileGatewayFactoryImpl(apiClientWrapper),
                listener, chunkSize);
    }
}
