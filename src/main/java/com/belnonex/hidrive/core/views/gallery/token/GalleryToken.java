package com.belnonex.hidrive.core.views.gallery.token;

/**
 * Identifies a screen of the share gallery (the albums, or the images of one album) among the
 * screens of its navigation view.
 */
public interface GalleryToken {
}
