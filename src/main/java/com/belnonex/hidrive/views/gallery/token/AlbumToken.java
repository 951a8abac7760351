/*
 * Marks the single albums screen: every AlbumToken equals every other, so any instance finds it.
 */
package com.belnonex.hidrive.views.gallery.token;

import com.belnonex.hidrive.core.views.gallery.token.GalleryToken;

public class AlbumToken implements GalleryToken {
    @Override
    public boolean equals(Object object) {
        return object == this || object instanceof AlbumToken;
    }
}
