package com.belnonex.hidrive.views.entity_view.entity_item_view.favorites;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

import java.util.List;

/**
 * True when a list of files whose favourite state changed holds the file of this row, matched by
 * full path.
 */
public class FavoritePathPredicate implements Predicate<List<? extends FileInfo>> {

    private final FileInfo fileInfo;

    public FavoritePathPredicate(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public boolean satisfied(List<? extends FileInfo> changedFiles) {
        if (changedFiles == null || fileInfo == null || fileInfo.getFullPath() == null) {
            return false;
        }
        for (FileInfo changedFile : changedFiles) {
            if (changedFile != null && fileInfo.getFullPath().equals(changedFile.getFullPath())) {
                return true;
            }
        }
        return false;
    }
}
