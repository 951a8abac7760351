/*
 * Builds the camera screen's model from an SDK provider and a repository facade, both passed to
 * the constructor. Each provideCameraModel call creates a new GalleroCameraModel with its own
 * starting State and its own bitmap factory. Every model it returns shares the same two injected
 * objects.
 */
package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider;
import com.dorrero.develop.scanbotlibrary.redux.gallero_camera.GalleroCamera;
import com.dorrero.develop.scanbotlibrary.redux.gallero_camera.GalleroCameraModel;
import com.dorrero.develop.scanbotlibrary.redux.gallero_camera.bitmap_factory.GalleroBitmapFactoryImpl;
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade;

public class GalleroCameraModuleImpl implements GalleroCameraModule {

    private final GalleroSDKProvider galleroSDKProvider;
    private final GalleroRepositoryFacade galleroRepositoryFacade;

    public GalleroCameraModuleImpl(GalleroSDKProvider galleroSDKProvider, GalleroRepositoryFacade galleroRepositoryFacade) {
        this.galleroSDKProvider = galleroSDKProvider;
        this.galleroRepositoryFacade = galleroRepositoryFacade;
    }

    @Override
    public GalleroCamera.Model provideCameraModel() {
        // Nothing is cached, so two calls yield two independent models.
        return new GalleroCameraModel(
                new GalleroCamera.State(false, true, false, null),
                galleroSDKProvider, new GalleroBitmapFactoryImpl(),
                galleroRepositoryFacade
        );
    }
}
