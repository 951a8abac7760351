/*
 * Creates InflateZipGateway objects that share one ApiClientWrapper and turn responses into
 * RemoteFileInfo.
 */
package com.belnonex.hidrive.core.api.bll.file.inflatezip;

import com.belnonex.hidrive.api.bll.file.inflatezip.InflateZipGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.response.entity_response_transformer.RemoteFileInfoResponseTransformer;

public class InflateZipGatewayFactoryImpl implements InflateZipGatewayFactory {
    private ApiClientWrapper apiClientWrapper;


    public InflateZipGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public InflateZipGateway<RemoteFileInfo> create(String pathZip, String pathDestination) {
        // Each gateway gets its own new RemoteFileInfoResponseTransformer; both paths are passed
        // through as given, with no checks here.
        return new InflateZipGateway<>(pathZip, pathDestination, apiClientWrapper, new RemoteFileInfoResponseTransformer());
    }
}
