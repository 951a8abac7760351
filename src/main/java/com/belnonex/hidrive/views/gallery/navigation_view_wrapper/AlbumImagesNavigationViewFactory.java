/*
 * Builds the album-images navigation view for one album, given the token identifying it, the
 * container to live in and its parent view.
 */
package com.belnonex.hidrive.views.gallery.navigation_view_wrapper;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.belnonex.hidrive.db.dal.Album;

public interface AlbumImagesNavigationViewFactory {
    NavigationView create(Album album, Object token, NavigationViewContainer container, NavigationView parent);
}
