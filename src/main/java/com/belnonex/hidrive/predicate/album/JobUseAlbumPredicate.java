/*
 * Decides whether a background job works with a given album: picture imports match by album id,
 * image downloads answer through their own album check, and every other job type yields false.
 */
package com.belnonex.hidrive.predicate.album;

import com.belnonex.hidrive.background.jobs.AlbumImagesDownloadJob;
import com.belnonex.hidrive.bll.album.ImportPictureToAlbumBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.db.dal.Album;

public class JobUseAlbumPredicate implements Predicate<BaseBackgroundJob> {

    private final Album album;

    public JobUseAlbumPredicate(Album album) {
        this.album = album;
    }

    @Override
    public boolean satisfied(BaseBackgroundJob job) {
        if (job instanceof ImportPictureToAlbumBackgroundJob) {
            // Compares ids with equals, so separate Album instances for the same album still
            // match.
            return ((ImportPictureToAlbumBackgroundJob) job).getAlbum().getId().equals(album.getId());
        } else if (job instanceof AlbumImagesDownloadJob) {
            // The match is left to the download job, which receives the whole Album rather than
            // only its id.
            return ((AlbumImagesDownloadJob) job).isDownloadImagesFromAlbum(album);
        } else {
            return false;
        }
    }
}
