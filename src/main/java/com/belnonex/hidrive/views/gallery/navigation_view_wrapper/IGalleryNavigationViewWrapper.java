/*
 * Gallery navigation contract: show albums, show one album's images, step back with success or
 * no-back callbacks, remove an album's images screen.
 */
package com.belnonex.hidrive.views.gallery.navigation_view_wrapper;

import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.belnonex.hidrive.db.dal.Album;

public interface IGalleryNavigationViewWrapper {
    void navigateToAlbums();
    void navigateToAlbumImagesScreen(Album album);
    void navigateBack(Action onNavigatedBack, Action noBack);
    void removeAlbumImagesScreen(Album album);
}
