/*
 * Builds the crop screen's model. The constructor stores an SDK provider and a repository facade,
 * and each provideCropModel call wraps them in a new GalleroCropModel whose starting State carries
 * the RESET type.
 */
package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider;
import com.dorrero.develop.scanbotlibrary.redux.gallero_crop.GalleroCrop;
import com.dorrero.develop.scanbotlibrary.redux.gallero_crop.GalleroCropModel;
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade;

public class GalleroCropModuleImpl implements GalleroCropModule {

    private final GalleroSDKProvider galleroSDKProvider;
    private final GalleroRepositoryFacade galleroRepositoryFacade;

    public GalleroCropModuleImpl(GalleroSDKProvider galleroSDKProvider, GalleroRepositoryFacade galleroRepositoryFacade) {
        this.galleroSDKProvider = galleroSDKProvider;
        this.galleroRepositoryFacade = galleroRepositoryFacade;

    }

    @Override
    public GalleroCrop.Model provideCropModel() {
        // Each call returns a new model; the injected collaborators are the only objects shared
        // between the returned models.
        return new GalleroCropModel(new GalleroCrop.State(null, false, false, GalleroCrop.Type.RESET),
                galleroSDKProvider, galleroRepositoryFacade
        );
    }
}
