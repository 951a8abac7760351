/*
 * Decides whether a file's thumbnail should refresh for a background job: the job must pass the
 * favorite-download check for this file and target the same remote path.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.predicate

import com.belnonex.hidrive.background.jobs.FavoriteDownloadJob
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob
import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.views.entity_view.entity_item_view.favorites.FavoriteDownloadJobPredicate

class ShouldUpdateThumbnailPredicate(private val job: BaseBackgroundJob) : Predicate<FileInfo> {
    override fun satisfied(fileInfo: FileInfo): Boolean {
        // Because && short-circuits, the cast to FavoriteDownloadJob runs only after the
        // favorite-download check has accepted the job.
        return FavoriteDownloadJobPredicate(fileInfo).satisfied(job) && (job as FavoriteDownloadJob).remotePath == fileInfo.path
    }
}
