/*
 * Wraps a path, a file name and an in-memory byte array into a PutFileGateway that uses the shared
 * ApiClientWrapper and yields RemoteFileInfo.
 */
package com.belnonex.hidrive.core.api.bll.file.put;

import com.belnonex.hidrive.api.bll.file.put.PutFileGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer;

public class PutFileGatewayFactoryImpl implements PutFileGatewayFactory {
    private ApiClientWrapper apiClientWrapper;

    public PutFileGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public PutFileGateway<RemoteFileInfo> create(String path, String name, byte[] content) {
        // Each gateway gets its own RemoteFileInfoResponseTransformer to turn the reply into a
        // RemoteFileInfo.
        return new PutFileGateway<>(path, name, content, apiClientWrapper, new RemoteFileInfoResponseTransformer());
    }
}
