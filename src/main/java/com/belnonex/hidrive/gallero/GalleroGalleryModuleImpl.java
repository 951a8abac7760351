/*
 * Builds the gallery screen's model from a picture repository and a repository facade given to the
 * constructor. Every provideGalleryModel call returns a new GalleroGalleryModel over those same
 * two objects.
 */
package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.redux.gallero_gallery.GalleroGallery;
import com.dorrero.develop.scanbotlibrary.redux.gallero_gallery.GalleroGalleryModel;
import com.dorrero.develop.scanbotlibrary.repository.PictureRepository;
import com.dorrero.develop.scanbotlibrary.repository.GalleroRepositoryFacade;

import java.util.Collections;

public class GalleroGalleryModuleImpl implements GalleroGalleryModule {

    private final PictureRepository pictureRepository;
    private final GalleroRepositoryFacade galleroRepositoryFacade;

    public GalleroGalleryModuleImpl(PictureRepository pictureRepository,GalleroRepositoryFacade galleroRepositoryFacade) {
        this.pictureRepository = pictureRepository;
        this.galleroRepositoryFacade = galleroRepositoryFacade;
    }

    @Override
    public GalleroGallery.Model provideGalleryModel() {
        // The starting State gets Collections.emptyList(), which is immutable. The model takes the
        // facade before the picture repository, the reverse of this constructor's parameter order.
        return new GalleroGalleryModel(new GalleroGallery.State(Collections.emptyList(), false, false),
                galleroRepositoryFacade, pictureRepository);
    }
}
