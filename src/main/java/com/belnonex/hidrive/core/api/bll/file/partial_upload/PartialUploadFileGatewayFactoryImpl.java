/*
 * Builds PartialUploadFileGateway instances over a shared ApiClientWrapper; unlike the other file
 * factories here, it passes no response transformer.
 */
package com.belnonex.hidrive.core.api.bll.file.partial_upload;

import com.belnonex.hidrive.api.bll.file.partial_upload.PartialUploadFileGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;

import java.util.concurrent.TimeUnit;

public class PartialUploadFileGatewayFactoryImpl implements PartialUploadFileGatewayFactory {
    private final ApiClientWrapper apiClientWrapper;

    public PartialUploadFileGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public PartialUploadFileGateway create(String path, long modificationTime) {
        // modificationTime is tagged as milliseconds, so a value in seconds would be read as a
        // time a thousand times closer to the epoch.
        return new PartialUploadFileGateway(path, modificationTime, TimeUnit.MILLISECONDS, apiClientWrapper);
    }

}
