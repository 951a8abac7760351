/*
 * Contract for steps that adjust a Picasso request builder and return the builder to use next.
 */
package com.belnonex.hidrive.core.picasso.decorator;

import com.squareup.picasso.RequestCreator;

public interface PicassoDecorator {

    RequestCreator decorate(RequestCreator requestCreator);

}
