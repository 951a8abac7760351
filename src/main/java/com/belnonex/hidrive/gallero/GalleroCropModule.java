package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.redux.gallero_crop.GalleroCrop;

/**
 * Supplies the crop model for the Gallero crop screen.
 */
public interface GalleroCropModule {

    GalleroCrop.Model provideCropModel();

}
