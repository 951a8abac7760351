/*
 * Turns a navigation key into a title: album tokens get a fixed string resource, album image
 * tokens their album's title, and any other key an empty string.
 */
package com.belnonex.hidrive.views.navigation_view.title_factory;

import android.content.Context;

import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewTitleFactory;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.views.gallery.token.AlbumImageToken;
import com.belnonex.hidrive.views.gallery.token.AlbumToken;

public class GalleryViewNavigationViewTitleFactory implements NavigationViewTitleFactory {
    /**
     * Only read to resolve the album title resource.
     */
    private final Context context;

    public GalleryViewNavigationViewTitleFactory(Context context) {
        this.context = context;
    }

    @Override
    public String create(Object key) {
        if (key instanceof AlbumToken) {
            return context.getString(R.string.album_view_pager_title);
        } else if (key instanceof AlbumImageToken) {
            return ((AlbumImageToken) key).album.getTitle();
        } else {
            // Null keys land here too, because instanceof is false for null.
            return "";
        }
    }
}
