/*
 * Builds the model for the image-save step. The bitmap saver and repository facade passed in are
 * kept, and each provideImageSavingModel call hands them to a new GalleroImageSavingModel with its
 * own starting State.
 */
package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.redux.gallero_image_save.GalleroImageSaving;
import com.dorrero.develop.scanbotlibrary.redux.gallero_image_save.GalleroImageSavingModel;
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade;
import com.dorrero.develop.scanbotlibrary.util.bitmap.BitmapSaver;

public class GalleroImageSavingModuleImpl implements GalleroImageSavingModule {

    private BitmapSaver bitmapSaver;
    private GalleroRepositoryFacade galleroRepositoryFacade;

    public GalleroImageSavingModuleImpl(BitmapSaver bitmapSaver, GalleroRepositoryFacade galleroRepositoryFacade) {
        this.bitmapSaver = bitmapSaver;
        this.galleroRepositoryFacade = galleroRepositoryFacade;
    }

    @Override
    public GalleroImageSaving.Model provideImageSavingModel() {
        // Each call builds a separate model, so models from separate calls share only the saver
        // and the facade.
        return new GalleroImageSavingModel(
                new GalleroImageSaving.State(null, null, false),
                bitmapSaver,
                galleroRepositoryFacade
        );
    }
}
