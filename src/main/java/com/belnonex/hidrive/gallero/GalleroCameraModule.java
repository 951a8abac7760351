package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.redux.gallero_camera.GalleroCamera;

/**
 * Supplies the camera model for the Gallero camera screen.
 */
public interface GalleroCameraModule {

    GalleroCamera.Model provideCameraModel();

}
