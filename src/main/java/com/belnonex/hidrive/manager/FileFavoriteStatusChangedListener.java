package com.belnonex.hidrive.manager;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

/**
 * Told which files were added to or removed from the favorites, or of the error that stopped it.
 */
public interface FileFavoriteStatusChangedListener {
    void onFileFavoriteStatusChange(List<? extends FileInfo> files);

    void onError(Throwable error);
}
