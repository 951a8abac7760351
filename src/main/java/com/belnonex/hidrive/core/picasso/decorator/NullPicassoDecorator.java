/*
 * Decorator that returns the request builder untouched; the private constructor makes INSTANCE the
 * only instance.
 */
package com.belnonex.hidrive.core.picasso.decorator;

import com.squareup.picasso.RequestCreator;

public class NullPicassoDecorator implements PicassoDecorator {

    public static final NullPicassoDecorator INSTANCE = new NullPicassoDecorator();

    private NullPicassoDecorator(){}

    @Override
    public RequestCreator decorate(RequestCreator requestCreator) {
        return requestCreator;
    }

}
