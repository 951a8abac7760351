package com.belnonex.hidrive.core.manager.interfaces.sharelink;

import androidx.core.util.Pair;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.optional.Optional;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

public interface IShareLinksManager {
    void clear();

    /**
     * Each option may be absent; the Single yields the file paired with its new link.
     */
    Single<Pair<FileInfo,ShareLinkEntity>> createSharelink(FileInfo file, Optional<Long> expirationMs, Optional<String> sharePassword, Optional<Long> numOfDownloads, Optional<Boolean> allowCallback);

    List<ShareLinkEntity> getValidShareLinks(ShareLinkFilter<ShareLinkEntity> filter);

    List<FileInfo> getFilesForValidShareLinks();

    List<FileInfo> getFilesForValidShareLinks(ShareLinkFilter<FileInfo> filter);

    ShareLinkEntity getShareLink(FileInfo fileInfo);

    ShareLinkEntity getShareLink(String sharePath);

    boolean isLinkCorrect(FileInfo fileInfo);

    /**
     * Adds the stored share of the file to it, if it has one and lacks it.
     */
    Completable updateShareLink(FileInfo file);

    Completable updateShareLink(ShareLinkEntity shareEntity);

    Observable<List<ShareLinkEntity>> loadShareLinks();

    /**
     * Reads the share (folder) or share link (file) with this id from the server and stores it.
     */
    Single<ShareLinkEntity> updateShareLinkInfo(String shareLinkId, boolean isShareDirectory);

    String getLink(FileInfo fileInfo);

    Completable deleteShareLink(String pathId);

    void changePathForSharelink(String oldPath, String newPath);
}
