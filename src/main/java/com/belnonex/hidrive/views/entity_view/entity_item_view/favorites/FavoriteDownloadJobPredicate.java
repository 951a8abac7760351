/*
 * Picks out the favorite-download job for one file among background jobs, matching by job type and
 * by remote path.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.favorites;

import com.belnonex.hidrive.background.jobs.FavoriteDownloadJob;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

public class FavoriteDownloadJobPredicate implements Predicate<BaseBackgroundJob> {

    private final FileInfo fileInfo;

    public FavoriteDownloadJobPredicate(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }


    @Override
    public boolean satisfied(BaseBackgroundJob item) {
        // The instanceof test guards the cast; paths must match exactly by String.equals, and any
        // other job type yields false.
        return item instanceof FavoriteDownloadJob && ((FavoriteDownloadJob) item).getRemotePath().equals(fileInfo.getPath());
    }
}
