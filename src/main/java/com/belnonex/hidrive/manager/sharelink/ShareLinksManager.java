/*
 * Keeps file share links and directory shares in step between the server and a local repository,
 * and answers lookups from that repository. loadShareLinks fetches both kinds and merges them. It
 * clears thumbnails whose shared file vanished or changed size, then writes the merged list to the
 * repository. createSharelink and updateShareLinkInfo create or refresh one entity through a
 * gateway and store it. Most lookups block on a repository query scheduled on the io scheduler and
 * turn repository errors into empty or null results after logging, so callers get plain values but
 * must be able to wait.
 */
package com.belnonex.hidrive.manager.sharelink;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.api.bll.share.create_directory.CreateShareGatewayFactory;
import com.belnonex.hidrive.core.api.bll.share.read.GetShareGatewayFactory;
import com.belnonex.hidrive.core.api.bll.share.read.GetSharesGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.create.CreateShareLinkGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinkGatewayFactory;
import com.belnonex.hidrive.core.api.bll.sharelink.read.GetShareLinksGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ShareLinkFilter;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;
import com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner;
import com.belnonex.hidrive.repository.ShareLinkEntityRepository;
import com.belnonex.hidrive.utils.RxUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareLinksManager implements IShareLinksManager {
    private static final int SECONDS_IN_DAY = 60 * 60 * 24;
    private static final long DEFAULT_MAX_DOWNLOADS_COUNT = 0;
    /**
     * Holds 864000, ten days counted in seconds, and is used whenever the caller gives no
     * validity.
     */
    private static final long DEFAULT_MAX_VALIDITY_DAYS = SECONDS_IN_DAY * 10;
    private static final String DEFAULT_SHARELINK_PASSWORD = "";

    @NonNull
    private final ShareLinkEntityRepository shareLinkEntityRepository;
    @NonNull
    private final CreateShareGatewayFactory createShareGatewayFactory;
    @NonNull
    private final CreateShareLinkGatewayFactory createShareLinkGatewayFactory;
    @NonNull
    private final GetSharesGatewayFactory getSharesGatewayFactory;
    @NonNull
    private final GetShareLinksGatewayFactory getShareLinksGatewayFactory;
    @NonNull
    private final GetShareGatewayFactory getShareGatewayFactory;
    @NonNull
    private final GetShareLinkGatewayFactory getShareLinkGatewayFactory;
    @NonNull
    private final EntityCacheCleaner<FileInfo> thumbnailCacheCleaner;
    @NonNull
    private final Logger logger;

    @Inject
    public ShareLinksManager(@NonNull ShareLinkEntityRepository shareLinkEntityRepository,
                             @NonNull CreateShareGatewayFactory createShareGatewayFactory,
                             @NonNull CreateShareLinkGatewayFactory createShareLinkGatewayFactory,
                             @NonNull GetSharesGatewayFactory getSharesGatewayFactory,
                             @NonNull GetShareLinksGatewayFactory getShareLinksGatewayFactory,
                             @NonNull GetShareGatewayFactory getShareGatewayFactory,
                             @NonNull GetShareLinkGatewayFactory getShareLinkGatewayFactory,
                             @NonNull EntityCacheCleaner<FileInfo> thumbnailCacheCleaner,
                             @NonNull Logger logger) {
        this.shareLinkEntityRepository = shareLinkEntityRepository;
        this.createShareGatewayFactory = createShareGatewayFactory;
        this.createShareLinkGatewayFactory = createShareLinkGatewayFactory;
        this.getSharesGatewayFactory = getSharesGatewayFactory;
        this.getShareLinksGatewayFactory = getShareLinksGatewayFactory;
        this.getShareGatewayFactory = getShareGatewayFactory;
        this.getShareLinkGatewayFactory = getShareLinkGatewayFactory;
        this.thumbnailCacheCleaner = thumbnailCacheCleaner;
        this.logger = logger;
    }

    @Override
    public Observable<List<ShareLinkEntity>> loadShareLinks() {
        // combineLatest waits until both gateways have emitted, then emits again on every later
        // emission of either, pairing the latest results.
        return Observable.combineLatest(
                getSharesGatewayFactory.create().execute(),
                getShareLinksGatewayFactory.create().execute(),
                Pair::new
        ).flatMap(result -> {
            // The shares error is checked first, so when both calls fail only that error is
            // reported.
            if (result.first.getError() != null) {
                return Observable.error(result.first.getError());
            } else if (result.second.getError() != null) {
                return Observable.error(result.second.getError());
            } else {
                // Directory shares come first in the merged list, then file share links.
                List<ShareLinkEntity> linkEntities = new ArrayList<>();
                linkEntities.addAll(result.first.getResult());
                linkEntities.addAll(result.second.getResult());

                // The emitted list is what the repository returns after storing; a storage failure
                // is logged and yields an empty list rather than an error.
                return Observable.just(updateShares(linkEntities));
            }
        });
    }

    @Override
    public Single<ShareLinkEntity> updateShareLinkInfo(String shareLinkId, boolean isShareDirectory) {
        // The flag picks the directory-share gateway or the share-link gateway; only the first
        // result is used, and a result without payload becomes an error carrying the result's
        // error.
        return (isShareDirectory ? getShareGatewayFactory.create(shareLinkId)
                : getShareLinkGatewayFactory.create(shareLinkId))
                .execute()
                .firstOrError()
                .flatMap(result ->
                        result.getResult() != null
                                ? Single.just(result.getResult())
                                : Single.error(result.getError())
                ).flatMap(shareLinkEntityRepository::updateShare);
    }

    @Override
    public String getLink(FileInfo fileInfo) {
        ShareLinkEntity link = getShareLinkFromFile(fileInfo);

        return link != null ? link.getDownloadUri() : null;
    }

    /**
     * Lookup order: a stored entity whose path equals the file's full path, then for a
     * database-backed file its own first valid share link or directory share, otherwise the stored
     * entity with the file's share link id.
     */
    private ShareLinkEntity getShareLinkFromFile(FileInfo fileInfo) {
        ShareLinkEntity shareLink = getShareLink(fileInfo);

        if (shareLink == null) {
            if (fileInfo instanceof RemoteFileDBInfo) {
                shareLink = ((RemoteFileDBInfo) fileInfo).getFirstValidShareLinkOrShareDir();
            } else {
                shareLink = getShareLink(fileInfo.getShareLinkId());
            }
        }

        return shareLink;
    }

    @Override
    public boolean isLinkCorrect(FileInfo fileInfo) {
        // Correct means a download URI was found and is not empty; a file without any share gives
        // false.
        return !TextUtils.isEmpty(getLink(fileInfo));
    }

    @Override
    public List<FileInfo> getFilesForValidShareLinks() {
        List<FileInfo> filesWithValidShares = new ArrayList<>();

        // One entry per valid stored share, so a file with two valid shares is listed twice.
        for (ShareLinkEntity share : getShares()) {
            if (share.isSharelinkValid()) {
                filesWithValidShares.add(share.getFile());
            }
        }

        return filesWithValidShares;
    }

    @Override
    public List<ShareLinkEntity> getValidShareLinks(ShareLinkFilter<ShareLinkEntity> filter) {
        // The filter sees only shares that already pass isSharelinkValid.
        return filter.filter(getShareLinkEntities());
    }

    private List<ShareLinkEntity> getShareLinkEntities() {
        List<ShareLinkEntity> shares = new ArrayList<>();
        for (ShareLinkEntity share : getShares()) {
            if (share.isSharelinkValid()) {
                shares.add(share);
            }
        }

        return shares;
    }

    @Override
    public List<FileInfo> getFilesForValidShareLinks(ShareLinkFilter<FileInfo> filter) {
        return filter.filter(getFilesForValidShareLinks());
    }

    @Override
    public void clear() {
        deleteAllShares();
    }

    @Override
    public Completable updateShareLink(FileInfo fileInfo) {
        // The lookup runs on subscription. The stored share is attached to the file unless its
        // share list already contains an equal entity, and any exception is swallowed so the
        // Completable always completes.
        return Completable
                .fromAction(() -> {
                    ShareLinkEntity currentShare = getShareLink(fileInfo);
                    if (currentShare == null) {
                        return;
                    }

                    if (!fileInfo.getShares().contains(currentShare)) {
                        fileInfo.addSharelink(currentShare);
                    }
                })
                .onErrorComplete();
    }

    @Override
    public ShareLinkEntity getShareLink(FileInfo fileInfo) {
        // Linear scan over every stored entity; null entries are skipped and the first path match
        // wins.
        List<ShareLinkEntity> shares = getShares();
        for (ShareLinkEntity shareLinkEntity : shares) {
            if (shareLinkEntity != null && fileInfo.getFullPath().equals(shareLinkEntity.getPath())) {
                return shareLinkEntity;
            }
        }

        return null;
    }

    @Override
    public ShareLinkEntity getShareLink(String shareLinkId) {
        return getShare(shareLinkId);
    }

    @Override
    public Completable updateShareLink(ShareLinkEntity shareLink) {
        // A failed delete ends the Completable before storing, while a failed store is logged and
        // still completes.
        return deleteShare(shareLink).andThen(updateShare(shareLink));
    }

    @Override
    public Completable deleteShareLink(String shareLinkId) {
        // The lookup runs when this method is called, not on subscription, and blocks; an unknown
        // id yields null, which is passed to the repository delete as it is.
        return deleteShare(getShareLink(shareLinkId));
    }

    @Override
    public void changePathForSharelink(String shareId, String newPath) {
        // Only the entity returned by the lookup is changed; no repository write is issued here.
        ShareLinkEntity oldShare = getShareLink(shareId);
        if (oldShare != null) {
            oldShare.setPath(newPath);
        }
    }

    @Override
    public Single<Pair<FileInfo, ShareLinkEntity>> createSharelink(FileInfo fileInfo,
                                                                   Optional<Long> maxValidityDays,
                                                                   Optional<String> password,
                                                                   Optional<Long> maxDownloadsCount,
                                                                   Optional<Boolean> isReadonlyShare) {
        // singleOrError fails if the creation gateway emits nothing or more than one result.
        return getCreateSharelinkObservable(fileInfo, maxValidityDays, password, maxDownloadsCount, isReadonlyShare)
                .singleOrError()
                .flatMap(result -> {
                    if (result.getResult() != null) {
                        ShareLinkEntity share = result.getResult();
                        // updateShare never fails, so the share is attached to the file and the
                        // pair is emitted even if storing it went wrong.
                        return updateShare(share)
                                .doOnComplete(() -> fileInfo.addSharelink(share))
                                .andThen(Single.just(new Pair<>(fileInfo, share)));
                    } else {
                        return Single.error(result.getError());
                    }
                });
    }

    private Observable<DomainGatewayResult<ShareLinkEntity>> getCreateSharelinkObservable(FileInfo fileInfo,
                                                                                          Optional<Long> maxValidityDays,
                                                                                          Optional<String> password,
                                                                                          Optional<Long> maxDownloadsCount,
                                                                                          Optional<Boolean> isReadonlyShare) {
        // Absent options fall back to the defaults; for example, no validity gives 864000.
        Long maxValidity = maxValidityDays.or(DEFAULT_MAX_VALIDITY_DAYS);
        String passwordValue = password.or(DEFAULT_SHARELINK_PASSWORD);
        long maxDownloadsCountValue = maxDownloadsCount.or(DEFAULT_MAX_DOWNLOADS_COUNT);

        // A directory that is a RemoteFileInfo gets a directory share addressed by id, with the
        // read-only flag only when one was given. Every other entry gets a share link by full
        // path, the only branch that uses the download limit.
        if (fileInfo.isDirectory() && fileInfo instanceof RemoteFileInfo && isReadonlyShare.isPresent()) {
            return createShareGatewayFactory.create(
                    fileInfo.getId(),
                    maxValidity,
                    passwordValue,
                    isReadonlyShare.get()).execute();
        } else if (fileInfo.isDirectory() && fileInfo instanceof RemoteFileInfo) {
            return createShareGatewayFactory.create(
                    fileInfo.getId(),
                    maxValidity,
                    passwordValue).execute();
        } else {
            return createShareLinkGatewayFactory.create(
                    fileInfo.getFullPath(),
                    maxValidity,
                    maxDownloadsCountValue,
                    passwordValue
            ).execute();
        }
    }

    private Completable deleteShare(ShareLinkEntity shareLinkEntity) {
        return shareLinkEntityRepository.delete(shareLinkEntity);
    }

    private Completable updateShare(ShareLinkEntity shareLinkEntity) {
        // Emits only completion: the stored entity is dropped, and any error is logged and then
        // swallowed.
        return shareLinkEntityRepository
                .updateShare(shareLinkEntity)
                .ignoreElement()
                .doOnError(logger::printStackTrace)
                .onErrorComplete();
    }

    private List<ShareLinkEntity> updateShares(List<ShareLinkEntity> shares) {
        // Stored shares are read before the new list overwrites them, so removed or resized files
        // can be detected; the whole chain is waited for with blockingGet.
        return shareLinkEntityRepository
                .getEntities()
                .doOnSuccess(storedShares -> invalidateThumbnailsCacheIfNeeded(storedShares, shares))
                .flatMap(oldShares -> shareLinkEntityRepository.updateShares(shares))
                .onErrorReturn(throwable -> {
                    logger.printStackTrace(throwable);
                    return Collections.emptyList();
                }).subscribeOn(Schedulers.io())
                .blockingGet();
    }

    private void invalidateThumbnailsCacheIfNeeded(List<ShareLinkEntity> oldShares, List<ShareLinkEntity> newShares) {
        for (ShareLinkEntity oldShare : oldShares) {
            Optional<ShareLinkEntity> newShare = findShareWithId(oldShare.getId(), newShares);
            // A stored share whose file length was 100 and is now 120, or one whose id no longer
            // appears, has its old file's thumbnails cleaned; a share with the same id and length
            // is left alone.
            if (!newShare.isPresent() || isShareFileModified(oldShare, newShare.get())) {
                thumbnailCacheCleaner.clean(oldShare.getFile());
            }
        }
    }

    private Optional<ShareLinkEntity> findShareWithId(String id, List<ShareLinkEntity> shares) {
        for (ShareLinkEntity share : shares) {
            // getId is called on each listed share, so every listed share must have an id.
            if (share.getId().equals(id)) {
                return Optional.of(share);
            }
        }

        return Optional.absent();
    }

    private boolean isShareFileModified(ShareLinkEntity oldShare, ShareLinkEntity newShare) {
        // Only the content length is compared, so a change that keeps the size is not treated as
        // modified.
        return newShare.getFile().getContentLength() != oldShare.getFile().getContentLength();
    }

    private List<ShareLinkEntity> getShares() {
        // Errors are logged and replaced by an empty list, and a null from the blocking call also
        // becomes an empty list, so callers can iterate without checks.
        List<ShareLinkEntity> entities = RxUtil.blockingGet(shareLinkEntityRepository
                .getEntities()
                .onErrorReturn(throwable -> {
                    logger.printStackTrace(throwable);
                    return Collections.emptyList();
                })
                .subscribeOn(Schedulers.io()));

        return entities == null ? Collections.emptyList() : entities;
    }

    private ShareLinkEntity getShare(String shareLinkId) {
        // A lookup error is logged and becomes absent, so this returns null both for an unknown id
        // and for a failed query.
        return shareLinkEntityRepository
                .findByShareId(shareLinkId)
                .onErrorReturn(throwable -> {
                    logger.printStackTrace(throwable);
                    return Optional.absent();
                })
                .subscribeOn(Schedulers.io())
                .blockingGet()
                .orNull();
    }

    private void deleteAllShares() {
        // For a Completable, blockingGet returns the error or null, so a failed clear is only
        // logged and never thrown.
        Throwable throwable = shareLinkEntityRepository
                .deleteAll()
                .subscribeOn(Schedulers.io())
                .blockingGet();

        if (throwable != null) {
            logger.printStackTrace(throwable);
        }
    }
}
