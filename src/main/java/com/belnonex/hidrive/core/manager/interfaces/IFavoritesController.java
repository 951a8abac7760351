/*
 * Declares the contract for tracking favorite files. Listeners subscribe and unsubscribe, and
 * membership is checked by path, gallery item or file list. Entries are toggled, removed or
 * cleared, and stored favorites are read whole or in sorted pages. Several checks come both as
 * direct calls and as Single results.
 */
package com.belnonex.hidrive.core.manager.interfaces;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

import io.reactivex.Single;

import java.util.List;

public interface IFavoritesController {

    void subscribeListener(FavoritesControllerListener listener);

    void unsubscribeListener(FavoritesControllerListener listener);

    boolean isInFavorites(String filePath);

    boolean isInFavorites(IGalleryInfo item);

    int isInFavorites(List<FileInfo> files);

    boolean isFileLoaded(FileInfo file);

    Single<Boolean> isInFavoritesSingle(String filePath);

    Single<Boolean> isInFavoritesSingle(IGalleryInfo item);

    void toggleFavorite(FileInfo fileinfo, boolean isFromContextMenu);

    void removeFromFavorites(String path);

    void clearFavoritesDb();

    void notifyListenersAboutUpdate();

    /**
     * Reports its answer through the given action rather than through a return value.
     */
    void isFileDownloading(FileInfo fileInfo, ParamAction<Boolean> action);

    Single<List<FileInfo>> getAllAsFiles(SortType sortType);

    Single<List<FileInfo>> getInRange(int offset, int limit, SortType sortType);

    Single<Boolean> isEmpty();
}
