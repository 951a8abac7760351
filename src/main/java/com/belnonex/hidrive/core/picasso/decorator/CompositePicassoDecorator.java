/*
 * Chains several decorators into one, feeding each decorator the request builder returned by the
 * one before it.
 */
package com.belnonex.hidrive.core.picasso.decorator;

import com.squareup.picasso.RequestCreator;

import java.util.Arrays;
import java.util.List;

public final class CompositePicassoDecorator implements PicassoDecorator {

    private final List<PicassoDecorator> picassoDecorators;

    public CompositePicassoDecorator(PicassoDecorator... picassoDecorator) {
        this.picassoDecorators = Arrays.asList(picassoDecorator);
    }

    /**
     * Applies the decorators in constructor argument order; with no arguments, the input builder
     * comes back unchanged.
     */
    @Override
    public RequestCreator decorate(RequestCreator requestCreator) {
        RequestCreator temp = requestCreator;
        for (PicassoDecorator decorator : picassoDecorators) {
            temp = decorator.decorate(temp);
        }

        return temp;
    }

}
