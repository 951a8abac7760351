/*
 * Constructs CreateFileGateway instances over one ApiClientWrapper, each with a new
 * CreateFileResponseTransformer; the two methods differ only in the OnExistBehavior passed.
 */
package com.belnonex.hidrive.core.api.bll.file.create;

import com.belnonex.hidrive.api.bll.file.create.CreateFileGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;

import java.util.concurrent.TimeUnit;

public class CreateFileGatewayFactoryImpl implements CreateFileGatewayFactory {
    private ApiClientWrapper apiClientWrapper;

    public CreateFileGatewayFactoryImpl(ApiClientWrapper apiClientWrapper) {
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public CreateFileGateway<RemoteFileInfo> createWithAutoname(String stringPath, String fileName, long modificationTime) {
        // modificationTime is passed on with TimeUnit.MILLISECONDS, so callers must give
        // milliseconds, as System.currentTimeMillis() or File.lastModified() return.
        return new CreateFileGateway<>(stringPath, fileName, modificationTime, TimeUnit.MILLISECONDS,  CreateFileGateway.OnExistBehavior.AutoName, apiClientWrapper, new CreateFileResponseTransformer());
    }

    @Override
    public CreateFileGateway<RemoteFileInfo> createWithOverwrite(String stringPath, String fileName, long modificationTime) {
        // Identical to createWithAutoname except that it passes the Overwrite behavior.
        return new CreateFileGateway<>(stringPath, fileName, modificationTime, TimeUnit.MILLISECONDS,  CreateFileGateway.OnExistBehavior.Overwrite, apiClientWrapper, new CreateFileResponseTransformer());
    }
}
