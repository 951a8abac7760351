/*
 * Decides whether a folder may be written to. It asks the server for the folder's metadata when
 * the network is available and otherwise reads the cached entry. Both paths end in a single
 * boolean, and any failure is logged and reported as false, so callers never see an error from
 * isFolderWritable.
 */
package com.belnonex.hidrive.manager.permission.teamfolder_permission_loader;

import androidx.annotation.NonNull;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.bll.meta.GetFileMetadataGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Supplier;
import com.belnonex.hidrive.core.utils.availability.Availability;

import io.reactivex.Single;

public class FolderPermissionLoaderImpl implements FolderPermissionLoader {

    @NonNull
    private final ApiClientWrapper apiClientWrapper;
    @NonNull
    private final Availability networkAvailability;
    /**
     * Read through a Supplier at each offline lookup, so the cache manager is obtained only when
     * it is needed.
     */
    @NonNull
    private final Supplier<ICachedRemoteFileMgr> cachedRemoteFileMgrSupplier;
    @NonNull
    private final Logger logger;

    @Inject
    public FolderPermissionLoaderImpl(@NonNull @Default ApiClientWrapper apiClientWrapper,
                                      @NonNull @Network Availability networkAvailability,
                                      @NonNull Supplier<ICachedRemoteFileMgr> cachedRemoteFileMgrSupplier,
                                      @NonNull Logger logger) {
        this.apiClientWrapper = apiClientWrapper;
        this.networkAvailability = networkAvailability;
        this.cachedRemoteFileMgrSupplier = cachedRemoteFileMgrSupplier;
        this.logger = logger;
    }

    @Override
    public Single<Boolean> isFolderWritable(FileInfo fileInfo) {
        return isFolderWritable(fileInfo.getPath());
    }

    @Override
    public Single<Boolean> isFolderWritable(String folderPath) {
        // Starting from Single.just and deciding inside flatMap defers the network check to
        // subscription time, so a Single built earlier still picks the path that matches
        // connectivity when it runs.
        return Single.just(folderPath)
                .flatMap(path -> {
                    if (networkAvailability.available()) {
                        // A result without a payload counts as not writable.
                        return getRemoteFolder(path)
                                .map(result -> result.getResult() != null && result.getResult().isWritable());
                    } else {
                        FileInfo cachedFileInfo = getCachedFolder(path);
                        // A folder missing from the cache counts as not writable.
                        return Single.just(cachedFileInfo != null && cachedFileInfo.isWritable());
                    }
                })
                .onErrorReturn(throwable -> {
                    // Reached for server errors and also for a metadata stream that completes
                    // empty, which firstOrError turns into an error.
                    logger.printStackTrace(throwable);
                    return false;
                });
    }

    private RemoteFileInfo getCachedFolder(String filePath) {
        return cachedRemoteFileMgrSupplier
                .get()
                .getFileFromCacheWithoutChildrenAndShares(filePath);
    }

    private Single<DomainGatewayResult<RemoteFileInfo>> getRemoteFolder(String filePath) {
        // Only the first emission of the metadata gateway is used.
        return new GetFileMetadataGatewayFactoryImpl(apiClientWrapper)
                .create(filePath)
                .execute()
                .firstOrError();
    }
}
