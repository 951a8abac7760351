/*
 * Supplies the picture viewer with image files from a remote directory. It first asks the
 * directory gateway for the directory's children and, if that stream fails, falls back to the
 * cached copy of the start image's directory. Either list is then filtered through the image
 * predicate. The start image is returned exactly as given to the constructor.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import com.belnonex.hidrive.api.connection.gateway.interfaces.Gateway;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.utils.PathUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class PagedRemoteFilesPictureViewerSourceProvider implements IPictureViewerSourceProvider {

    private final IGalleryInfo startImage;
    private final ValidImagePredicate validImagePredicate;
    private final Gateway<RemoteFileInfo> directoryGateway;
    private final ICachedRemoteFileMgr cachedRemoteFileMgr;

    public PagedRemoteFilesPictureViewerSourceProvider(ValidImagePredicate validImagePredicate,
                                                       IGalleryInfo startImageProvider,
                                                       Gateway<RemoteFileInfo> directoryGateway, ICachedRemoteFileMgr cachedRemoteFileMgr) {
        this.startImage = startImageProvider;
        this.validImagePredicate = validImagePredicate;
        this.directoryGateway = directoryGateway;
        this.cachedRemoteFileMgr = cachedRemoteFileMgr;
    }

    @Override
    public Observable<List<IGalleryInfo>> getFiles() {
        // Any error in the remote chain, including a gateway result with no result, switches to
        // the cache stream. The cache Observable is built when getFiles is called but is
        // subscribed only on error.
        return getRemoteDirChildren()
                .onErrorResumeNext(getCachedDirChildren())
                .map(this::getValidImages);
    }

    private Observable<List<FileInfo>> getRemoteDirChildren() {
        return directoryGateway.execute()
                .flatMap(directoryGatewayResult -> {
                    // A null result becomes an error carrying the gateway's error, which sends
                    // getFiles to the cache fallback.
                    if (directoryGatewayResult.getResult() != null) {
                        return Observable.just(directoryGatewayResult.getResult());
                    }
                    return Observable.error(directoryGatewayResult.getError());
                })
                .map(RemoteFileInfo::getChilds);
    }

    private Observable<List<FileInfo>> getCachedDirChildren() {
        // The cache is looked up by the path extracted from the start image's full path. A cache
        // miss yields an empty list, so the viewer gets no images rather than an error.
        return cachedRemoteFileMgr.getDirFromCacheObservable(PathUtils.extractPath(startImage.getFullPath()))
                .map(remoteFileInfoOptional -> {
                    if (remoteFileInfoOptional.isPresent()) {
                        return remoteFileInfoOptional.get().getChilds();
                    }
                    return new ArrayList<>();
                });
    }

    @Override
    public IGalleryInfo getStartImage() {
        return startImage;
    }

    /**
     * Keeps input order and drops every file the predicate rejects, so empty input gives an empty
     * list.
     */
    private List<IGalleryInfo> getValidImages(List<FileInfo> remoteImages) {
        List<IGalleryInfo> validImages = new ArrayList<>();
        for (FileInfo remoteImage : remoteImages) {
            if (validImagePredicate.satisfied(remoteImage)) {
                validImages.add(remoteImage);
            }
        }
        return validImages;
    }
}
