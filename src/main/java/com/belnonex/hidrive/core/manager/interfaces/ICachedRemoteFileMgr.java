/*
 * Declares a remote file manager that also keeps a local cache of file entries. It inherits the
 * gateway-based getDirInfo lookups and adds ways to refresh directories, build a missing directory
 * tree, and query the cache by path, name or hash. It can also delete or clear entries. Most
 * queries return Single, Observable or Completable, while a few return RemoteFileInfo directly.
 */
package com.belnonex.hidrive.core.manager.interfaces;

import android.content.Context;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;

public interface ICachedRemoteFileMgr extends IRemoteFileManager {

    void clearCache(Context context);

    /**
     * Paged refresh: offset and limit select a window of the directory's entries, and sortType
     * sets their order.
     */
    Observable<RemoteFileInfo> updateDirInfo(String dirPath, int offset, int limit, SortType sortType);

    Observable<RemoteFileInfo> updateDirInfo(String directoryPath, SortType sortType);

    Observable<RemoteFileInfo> updateDirInfo(String directoryPath);

    void buildMissingTreeAndInsertDir(RemoteFileInfo remoteFileInfo);

    Single<Long> buildMissingTreeAndInsertDirSingle(RemoteFileInfo remoteFileInfo);

    RemoteFileInfo findParent(FileInfo fileInfo);

    Single<Boolean> dirContainsChildWithName(String parentPath, String name);

    Single<Boolean> containsFileByPath(String path);

    Observable<Boolean> isItemInCache(String path);

    Single<Boolean> containsFileWithHash(String hash);

    Observable<Optional<RemoteFileInfo>> getDirFromCacheObservable(String path);

    RemoteFileInfo getDirFromCache(String path);

    RemoteFileInfo getFileFromCacheWithoutChildrenAndShares(String path);

    RemoteFileInfo getFileFromCache(String path);

    Completable delete(String path);
}
