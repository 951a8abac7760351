package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.redux.gallero_image_save.GalleroImageSaving;

/**
 * Supplies the image-saving model for the Gallero save step.
 */
public interface GalleroImageSavingModule {

    GalleroImageSaving.Model provideImageSavingModel();

}
