/*
 * Expands a list of file infos with the key (.k) and overflow (.n) companion entries of files kept
 * in encrypted folders. For each input it looks up both the parent folder and the file itself in
 * RemoteFileInfoRepository. It adds companions only when the parent is an encrypted folder and the
 * file has a decoded name. The combined list is emitted once every lookup has finished.
 */
package com.belnonex.hidrive.bll.clipboard.command;

import android.util.Pair;

import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.repository.RemoteFileInfoRepository;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class EncryptedFileInfoToKeysAndOverflowFileInfosTransformer {

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    private RemoteFileInfoRepository remoteFileInfoRepository;

    @Inject
    private HidrivePathUtils pathUtils;

    /**
     * Fields are injected through RoboGuice with the application context, so plain construction
     * with new is enough.
     */
    public EncryptedFileInfoToKeysAndOverflowFileInfosTransformer() {
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
    }

    /**
     * Returns the given file infos plus, for each one that lies in an encrypted folder and has a
     * decoded name, the file infos of its matching .k and .n files.
     */
    public Single<List<FileInfo>> transform(List<FileInfo> fileInfoList) {
        // Shared result list filled by side effects along the stream. Each input is added as it
        // passes, and each file's companions are added after that file.
        List<FileInfo> keysAndOverflowFileInfos = new ArrayList<>();
        // Maybe.zip emits a pair only when both lookups find an entry; otherwise that file stays
        // in the list without companions. A repository error fails the returned Single instead.
        return Observable
                .fromIterable(fileInfoList)
                .doOnNext(it -> keysAndOverflowFileInfos.add(it))
                .map(fileInfo -> fileInfo.getPath())
                .flatMapMaybe(fileRelativePath -> Maybe.zip(
                        getParentDirRemoteFileInfo(fileRelativePath),
                        getDeletedFileRemoteFileInfo(fileRelativePath),
                        Pair::new))
                .doOnNext(parentAndChildFileInfoPair -> {
                    RemoteFileInfo parentDirRemoteFileInfo = parentAndChildFileInfoPair.first;
                    RemoteFileInfo deletedFileRemoteFileInfo = parentAndChildFileInfoPair.second;
                    if (fileInfoDecorator.isEncryptedFolder(parentDirRemoteFileInfo)) {
                        if (deletedFileRemoteFileInfo.hasDecodedName()) {
                            String encryptedName = deletedFileRemoteFileInfo.getName();
                            // Each occurrence of .0.d in the encrypted name is replaced, so x.0.d
                            // gives x.-.0.k and x.n. Both entries are placed in the same parent
                            // folder.
                            String keyFileName = encryptedName.replace(".0.d", ".-.0.k");
                            String overflowFileName = encryptedName.replace(".0.d", ".n");
                            keysAndOverflowFileInfos.add(new RemoteFileInfo(parentDirRemoteFileInfo.getPath() + File.separator + keyFileName));
                            keysAndOverflowFileInfos.add(new RemoteFileInfo(parentDirRemoteFileInfo.getPath() + File.separator + overflowFileName));
                        }
                    }
                })
                .ignoreElements()
                .andThen(Single.fromCallable(() -> keysAndOverflowFileInfos));
    }

    /**
     * Looks up the parent folder without children and shares, turning an absent Optional into an
     * empty Maybe.
     */
    private Maybe<RemoteFileInfo> getParentDirRemoteFileInfo(String fileRelativePath) {
        return remoteFileInfoRepository
                .getRemoteFileInfoWithoutChildAndShares(pathUtils.getParentPath(fileRelativePath))
                .flatMapMaybe(optional -> {
                    if (optional.isPresent()) {
                        return Maybe.just(optional.get());
                    } else {
                        return Maybe.empty();
                    }
                });
    }

    /**
     * Same conversion for the file itself, so a missing entry just skips companions for that file.
     */
    private Maybe<RemoteFileInfo> getDeletedFileRemoteFileInfo(String fileRelativePath) {
        return remoteFileInfoRepository
                .getRemoteFileInfo(fileRelativePath)
                .flatMapMaybe(optional -> {
                    if (optional.isPresent()) {
                        return Maybe.just(optional.get());
                    } else {
                        return Maybe.empty();
                    }
                });
    }
}
