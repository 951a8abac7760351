/*
 * Lists the visible children of one remote directory. execute asks the cached manager whether the
 * path is cached, then either refreshes that entry (updateDirInfo) or fetches it through a new
 * file gateway factory (getDirInfo), passing offset and limit only for paged gateways. The child
 * list goes through EncryptedObservableTransformer, which swaps a wrong-user-key error for the
 * cached listing, and then through filterServiceFiles. Any remaining error is logged and mapped by
 * createErrorObservable before the stream is converted to an RxJava 1 Observable.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.remote;

import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.sellalin.zuzik.itemsview.gateway.Gateway;
import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hdcrypt.exceptions.WrongUserKeyException;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException;
import com.belnonex.hidrive.core.views.filemanager.entity_view.RemoteFilesLoadingException;
import com.belnonex.hidrive.encryption.EncryptionSystemFilePredicate;
import com.belnonex.hidrive.entity_view.entity_gateway.file_filter.ShadowFilePredicate;
import com.belnonex.hidrive.entity_view.entity_gateway.file_filter.SystemFilePredicate;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RemoteFilesGateway implements Gateway<List<FileInfo>> {

    private final String path;
    private final HidrivePathProvider pathProvider;
    private final ICachedRemoteFileMgr cachedRemoteFileMgr;
    private final ApiClientWrapper apiClientWrapper;
    private final Availability networkAvailability;
    private final SortType sortType;
    private final boolean teamfolder;
    /**
     * Absent for whole-directory loads and present for paged loads; both dir-info helpers choose
     * the manager overload from it.
     */
    private final Optional<OffsetAndLimitBundle> offsetAndLimitBundle;

    RemoteFilesGateway(String path, HidrivePathProvider pathProvider,
                       ICachedRemoteFileMgr cachedRemoteFileMgr, ApiClientWrapper apiClientWrapper,
                       SortType sortType, Availability networkAvailability, boolean teamfolder) {
        this.path = path;
        this.pathProvider = pathProvider;
        this.cachedRemoteFileMgr = cachedRemoteFileMgr;
        this.apiClientWrapper = apiClientWrapper;
        this.networkAvailability = networkAvailability;
        this.sortType = sortType;
        this.teamfolder = teamfolder;
        this.offsetAndLimitBundle = Optional.absent();
    }

    /**
     * Paged variant: offset and limit are stored as given and forwarded unchanged to the manager.
     */
    public RemoteFilesGateway(String path, HidrivePathProvider pathProvider,
                              ICachedRemoteFileMgr cachedRemoteFileMgr,
                              ApiClientWrapper apiClientWrapper,
                              SortType sortType, Availability networkAvailability,
                              boolean teamfolder, int offset, int limit) {
        this.path = path;
        this.pathProvider = pathProvider;
        this.cachedRemoteFileMgr = cachedRemoteFileMgr;
        this.apiClientWrapper = apiClientWrapper;
        this.networkAvailability = networkAvailability;
        this.sortType = sortType;
        this.teamfolder = teamfolder;
        this.offsetAndLimitBundle = Optional.of(new OffsetAndLimitBundle(offset, limit));
    }

    @Override
    public rx.Observable<List<FileInfo>> execute() {
        return RxJavaInterop.toV1Observable(cachedRemoteFileMgr.isItemInCache(path)
                .flatMap(isCached -> {
                    // A cached path is refreshed and an uncached one fetched; both branches then
                    // map null children to an empty list, apply the key fallback and filter the
                    // same way.
                    if(isCached) {
                        return updateDirInfo(path, offsetAndLimitBundle, sortType)
                                .map(fileInfo -> Optional.fromNullable(fileInfo.getChilds()).or(Collections.emptyList()))
                                .compose(new EncryptedObservableTransformer(path))
                                .map(RemoteFilesGateway.this::filterServiceFiles);
                    } else {
                        return getDirInfo(path, new GetFileGatewayFactoryImpl(apiClientWrapper), offsetAndLimitBundle, sortType)
                                .map(fileInfo -> Optional.fromNullable(fileInfo.getChilds()).or(Collections.emptyList()))
                                .compose(new EncryptedObservableTransformer(path))
                                .map(RemoteFilesGateway.this::filterServiceFiles);
                    }
                })
                .onErrorResumeNext(th -> {
                    // The outer handler also catches errors from isItemInCache itself, not only
                    // from the two branches.
                    Log.e(RemoteFilesGateway.class.getSimpleName(), th.toString());
                    return createErrorObservable(th);
                }), BackpressureStrategy.BUFFER);
    }

    /**
     * Order matters: being offline wins over every other cause, so even a crypto error becomes
     * NoInternetConnectionException. When online, crypto errors pass unchanged and anything else
     * is wrapped in RemoteFilesLoadingException with the cause kept.
     */
    private Observable<List<FileInfo>> createErrorObservable(Throwable throwable) {
        if (!networkAvailability.available()) {
            return Observable.error(new NoInternetConnectionException());
        }
        if (throwable instanceof HDCryptNative.HDCryptException) {
            return Observable.error(throwable);
        }
        return Observable.error(new RemoteFilesLoadingException(throwable));
    }

    /**
     * Fallback listing read from the cache: an absent entry gives an empty list, and a present one
     * gives a cloned copy of its child list, which is then filtered.
     */
    private Observable<List<FileInfo>> getDirFromCacheObservable(String path) {
        return cachedRemoteFileMgr.getDirFromCacheObservable(path).map(fileInfoOptional -> {
            List<FileInfo> filesList = new ArrayList<>();
            if (fileInfoOptional.isPresent()) {
                filesList = (List<FileInfo>) ((ArrayList<FileInfo>) fileInfoOptional.get().getChilds()).clone();
            }
            return filterServiceFiles(filesList);
        });
    }

    /**
     * A file is kept only if all four checks pass: system files are shown or it is not hidden, it
     * is not a shadow file, the encryption system-file predicate does not match (its match means
     * drop), and the team-folder check passes. New predicate objects are built for each file.
     */
    private List<FileInfo> filterServiceFiles(List<FileInfo> filesList) {
        return Stream.of(filesList)
                .filter(file ->
                        new SystemFilePredicate().satisfied(file))
                .filter(file -> new ShadowFilePredicate(AppContextWrapper.create()).satisfied(file))
                .filter(file -> !new EncryptionSystemFilePredicate().satisfied(file))
                .filter(file -> teamfolderFilter(file))
                .collect(Collectors.toList());
    }

    /**
     * Only team-folder gateways apply TeamfolderPredicate; all other gateways accept every file
     * here.
     */
    private boolean teamfolderFilter(FileInfo fileInfo) {
        return teamfolder ? new TeamfolderPredicate(pathProvider).satisfied(fileInfo) : true;
    }

    /**
     * Refreshes an already cached entry, using the paged overload only when a bundle is present.
     */
    private Observable<RemoteFileInfo> updateDirInfo(String path,
                                                     Optional<OffsetAndLimitBundle> offsetAndLimit,
                                                     SortType sortType) {
        return offsetAndLimit.isPresent()
                ? cachedRemoteFileMgr.updateDirInfo(path, offsetAndLimit.get().offset,
                offsetAndLimit.get().limit, sortType)
                : cachedRemoteFileMgr.updateDirInfo(path, sortType);
    }

    /**
     * Fetches an uncached path; like updateDirInfo, it picks the paged overload from the bundle.
     */
    private Observable<FileInfo> getDirInfo(String path, GetFileGatewayFactory fileGatewayFactory,
                                            Optional<OffsetAndLimitBundle> offsetAndLimit,
                                            SortType sortType) {
        return offsetAndLimit.isPresent()
                ? cachedRemoteFileMgr.getDirInfo(path, fileGatewayFactory,
                    offsetAndLimit.get().offset, offsetAndLimit.get().limit, sortType)
                : cachedRemoteFileMgr.getDirInfo(path, fileGatewayFactory, sortType);
    }

    /**
     * Immutable pair that carries the paging window from the paged constructor to the manager
     * calls.
     */
    private static class OffsetAndLimitBundle {
        final int offset;
        final int limit;

        OffsetAndLimitBundle(int offset, int limit) {
            this.offset = offset;
            this.limit = limit;
        }
    }

    /**
     * Turns only WrongUserKeyException into the cached listing for the same path, so a wrong key
     * still shows what the cache holds; every other error goes on to the outer handler. Because it
     * is composed after the child mapping, it also covers errors from the fetch.
     */
    private class EncryptedObservableTransformer implements ObservableTransformer<List<FileInfo>, List<FileInfo>> {
        private final String path;

        EncryptedObservableTransformer(String path) {
            this.path = path;
        }

        @Override
        public Observable<List<FileInfo>> apply(Observable<List<FileInfo>> upstream) {
            return upstream.onErrorResumeNext(th -> {
                if (th instanceof WrongUserKeyException) {
                    return getDirFromCacheObservable(path);
                }
                return Observable.error(th);
            });
        }
    }

    /**
     * Drops a directory whose name equals the path provider's cache user folder name; a plain file
     * with that name, or a directory with any other name, passes.
     */
    private static class TeamfolderPredicate implements Predicate<FileInfo> {
        private final HidrivePathProvider pathProvider;

        private TeamfolderPredicate(HidrivePathProvider pathProvider) {
            this.pathProvider = pathProvider;
        }

        @Override
        public boolean satisfied(FileInfo fileInfo) {
            return !(fileInfo.isDirectory() && fileInfo.getName().equals(pathProvider.getCacheUserFolderName()));
        }
    }



}
