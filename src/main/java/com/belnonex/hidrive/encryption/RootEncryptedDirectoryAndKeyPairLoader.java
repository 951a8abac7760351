/*
 * Finds the root key file of an encrypted folder. It lists the given directory through the
 * directory gateway, scans the listing's children, and pairs the directory with the first child
 * the decorator accepts as a root key file. load returns the result asynchronously.
 * tryLoadWithBlocking waits for the first emission and turns any failure into absent.
 */
package com.belnonex.hidrive.encryption;

import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.optional.Optional;

import io.reactivex.Observable;

public class RootEncryptedDirectoryAndKeyPairLoader {
    private final ApiClientWrapper apiClientWrapper;
    private final IFileInfoDecorator fileInfoDecorator;

    public RootEncryptedDirectoryAndKeyPairLoader(final ApiClientWrapper apiClientWrapper,
                                                  final IFileInfoDecorator fileInfoDecorator) {

        this.apiClientWrapper = apiClientWrapper;
        this.fileInfoDecorator = fileInfoDecorator;
    }

    public Optional<DirectoryAndKeyPair> tryLoadWithBlocking(FileInfo fileInfo) {
        try {
            // blockingFirst blocks the calling thread until the first item arrives; an error, or
            // completion with no item, throws and is handled by the catch below.
            return load(fileInfo).blockingFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return Optional.absent();
        }
    }

    public Observable<Optional<DirectoryAndKeyPair>> load(final FileInfo fileInfo) {
        return new GetDirectoryGatewayFactoryImpl(apiClientWrapper).create(fileInfo.getPath(), true).execute()
                .map(this::mapDomainGatewayResultToDirectoryAndKeyPair);
    }

    private Optional<DirectoryAndKeyPair> mapDomainGatewayResultToDirectoryAndKeyPair(DomainGatewayResult<RemoteFileInfo> entry) {
        // A gateway error yields absent, as does a listing with no matching child; only the first
        // matching child is kept, even if several match.
        if (entry.getError() == null) {
            final RemoteFileInfo directoryListingRemoteFileInfo = entry.getResult();
            for (FileInfo fileInfo : directoryListingRemoteFileInfo.getChilds()) {
                if (fileInfoDecorator.isLookLikeEncryptedFolderRootKeyFile(fileInfo)) {
                    return Optional.of(new DirectoryAndKeyPair(directoryListingRemoteFileInfo, fileInfo));
                }
            }
        }

        return Optional.absent();
    }
}
