package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.redux.gallero_gallery.GalleroGallery;

/**
 * Supplies the gallery model for the Gallero gallery screen.
 */
public interface GalleroGalleryModule {

    GalleroGallery.Model provideGalleryModel();

}
