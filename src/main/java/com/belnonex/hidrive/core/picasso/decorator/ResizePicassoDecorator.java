/*
 * Decorator that resizes the requested image to a ThumbnailSize supplied through Guice injection.
 */
package com.belnonex.hidrive.core.picasso.decorator;

import com.google.inject.Inject;
import com.squareup.picasso.RequestCreator;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;

public final class ResizePicassoDecorator implements PicassoDecorator {

    private final ThumbnailSize thumbnailSize;

    @Inject
    public ResizePicassoDecorator(ThumbnailSize thumbnailSize) {

        this.thumbnailSize = thumbnailSize;
    }

    /**
     * Width and height are read on each decorate call, so every request gets the size object's
     * current values.
     */
    @Override
    public RequestCreator decorate(RequestCreator requestCreator) {
        return requestCreator.resize(thumbnailSize.getWidth(), thumbnailSize.getHeight());
    }

}
