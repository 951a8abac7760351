/*
 * Matches only background jobs that import a picture into the album given at construction, so one
 * album's pending imports can be singled out among other jobs.
 */
package com.belnonex.hidrive.predicate.album;

import com.belnonex.hidrive.bll.album.ImportPictureToAlbumBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.db.dal.Album;

public class ImportToAlbumPredicate implements Predicate<BaseBackgroundJob> {

    private final Album album;

    public ImportToAlbumPredicate(Album album) {
        this.album = album;
    }

    @Override
    public boolean satisfied(BaseBackgroundJob job) {
        // The type test runs first so the cast is reached only for import jobs; albums are matched
        // by equal ids, so a different Album instance with the same id still counts.
        return (job instanceof ImportPictureToAlbumBackgroundJob)
                && (((ImportPictureToAlbumBackgroundJob) job).getAlbum().getId().equals(album.getId()));
    }
}
