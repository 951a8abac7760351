/*
 * For each requested path, picks either a gateway that handles encrypted files or one that
 * downloads plain files, and hands both the caller's stream listener and a chunk size. The
 * encrypted gateway also receives a plain get-file factory over the same API client.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hidrive.api.bll.encrypting.predicate.EncryptionDataPathPredicate;
import com.belnonex.hidrive.api.bll.file.get.GetFileGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;

import roboguice.RoboGuice;

public class DefaultOrEncryptedGetFileGatewayFactory implements GetFileGatewayFactory {

    /**
     * The single-argument constructor uses this value, so factories built that way read in chunks
     * of 1024.
     */
    private static final int DEFAULT_CHUNK_SIZE = 1024;    
    private int chunkSize;
    private ApiClientWrapper apiClientWrapper;

    public DefaultOrEncryptedGetFileGatewayFactory(IFileInfoDecorator fileInfoDecorator, int ChunkSize, ApiClientWrapper apiClientWrapper) {
        this.chunkSize = ChunkSize;
        this.apiClientWrapper = apiClientWrapper;
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
    }

    /**
     * Unlike the three-argument constructor, this one runs no RoboGuice member injection.
     */
    public DefaultOrEncryptedGetFileGatewayFactory(ApiClientWrapper apiClientWrapper) {
        this.chunkSize = DEFAULT_CHUNK_SIZE;
        this.apiClientWrapper = apiClientWrapper;
    }

    @Override
    public GetFileGateway create(String path, StreamReadingGateway.Listener listener) {
        // A new predicate is built on every call, and only the paths it accepts go to the
        // encrypted gateway; every other path goes to the plain GetFileGateway.
        if (new EncryptionDataPathPredicate().satisfied(path)) {
            return new EncryptedGetFileGateway(
                    path,
                    apiClientWrapper,
                    new GetFileGatewayFactoryImpl(
                            apiClientWrapper
                    ),
                    listener,
                    chunkSize);
        } else {
            return new GetFileGateway(path, listener,
                    apiClientWrapper, chunkSize);
        }
    }
}
