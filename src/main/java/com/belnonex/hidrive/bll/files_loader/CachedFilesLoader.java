/*
 * Loads a folder's children for a path by first reading the cached directory entry, then choosing
 * between the wrapped loader and the cached children. Network availability and whether the cached
 * folder is encrypted decide which source is used. A failure of the wrapped loader falls back to
 * the cache, so the returned Single can fail only through the cache lookup.
 */
package com.belnonex.hidrive.bll.files_loader;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.availability.Availability;


import io.reactivex.Single;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.List;

public class CachedFilesLoader implements FilesLoader {

    private final FilesLoader delegate;
    private final Availability networkAvailability;
    private final IFileInfoDecorator fileInfoDecorator;
    private final ICachedRemoteFileMgr cachedRemoteFileMgr;

    public CachedFilesLoader(FilesLoader delegate, Availability networkAvailability,
                             ICachedRemoteFileMgr cachedRemoteFileMgr, IFileInfoDecorator fileInfoDecorator) {
        this.delegate = delegate;
        this.networkAvailability = networkAvailability;
        this.cachedRemoteFileMgr = cachedRemoteFileMgr;
        this.fileInfoDecorator = fileInfoDecorator;
    }

    @Override
    public Single<List<FileInfo>> load(final String path) {
        // single(Optional.absent()) turns an empty cache stream into an absent value, so a folder
        // that was never cached still reaches the choice below; a stream with more than one item
        // fails instead.
        return cachedRemoteFileMgr.getDirFromCacheObservable(path)
                .single(Optional.absent())
                .flatMap(new Function<Optional<RemoteFileInfo>, Single<List<FileInfo>>>() {
                    @Override
                    public Single<List<FileInfo>> apply(Optional<RemoteFileInfo> remoteFileInfo) {
                        // The delegate is used only when the network is available and the folder
                        // is not encrypted. Otherwise, or when the delegate fails, the cached
                        // children are returned, or an empty list when nothing is cached.
                        List<FileInfo> cached = remoteFileInfo.isPresent() ? remoteFileInfo.get().getChilds()
                                : Collections.emptyList();
                        // An absent cache entry counts as not encrypted, so an uncached folder
                        // goes to the delegate whenever the network is up.
                        if (networkAvailability.available() && !(remoteFileInfo.isPresent() && fileInfoDecorator.isEncryptedFolder(remoteFileInfo.get()))) {
                            return delegate.load(path).onErrorReturnItem(cached);
                        } else {
                            return Single.just(cached);
                        }
                    }
                });
    }

}
