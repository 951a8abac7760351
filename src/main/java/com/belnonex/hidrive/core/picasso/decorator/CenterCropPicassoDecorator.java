/*
 * Decorator that adds Picasso's center-crop step to an image request, either alone or inside a
 * composite.
 */
package com.belnonex.hidrive.core.picasso.decorator;

import com.squareup.picasso.RequestCreator;

public final class CenterCropPicassoDecorator implements PicassoDecorator {

    @Override
    public RequestCreator decorate(RequestCreator requestCreator) {
        return requestCreator.centerCrop();
    }

}
