/*
 * Builds the user-facing notice of how many images were added to an album. It fills a format
 * string from the app's resources with the album's loaded count and title.
 */
package com.belnonex.hidrive.upload.album_import_status;

import android.content.res.Resources;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.HiDriveApp;

public class AlbumImportMessageFactory {


    public String getImportMessage(AlbumsImportStatus status) {
        return prepareMessage(status.getAlbumTitle(), status.getLoaded());
    }

    private String prepareMessage(String albumTitle, int imagesLoadedCount) {
        Resources resources = HiDriveApp.getContext().getResources();
        // The format string takes the count first and then the title.
        return String.format(
                resources.getString(R.string.elements_added_to_album_notification),
                imagesLoadedCount,
                albumTitle);
    }
}
