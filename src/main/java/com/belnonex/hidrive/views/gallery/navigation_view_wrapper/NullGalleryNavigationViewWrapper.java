/*
 * No-op implementation of the gallery navigation contract: every call returns at once, so
 * navigateBack runs neither callback and callers waiting on one get nothing.
 */
package com.belnonex.hidrive.views.gallery.navigation_view_wrapper;

import com.sellalin.zuzik.navigationview.core.interfaces.Action;
import com.belnonex.hidrive.db.dal.Album;

public class NullGalleryNavigationViewWrapper implements IGalleryNavigationViewWrapper {
    @Override
    public void navigateToAlbums() {

    }

    @Override
    public void navigateToAlbumImagesScreen(Album album) {

    }

    @Override
    public void navigateBack(Action onNavigatedBack, Action noBack) {

    }

    @Override
    public void removeAlbumImagesScreen(Album album) {

    }
}
