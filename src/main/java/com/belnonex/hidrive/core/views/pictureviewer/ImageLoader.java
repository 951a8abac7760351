/*
 * Declares an asynchronous contract: given a gallery item, emit its decoded Bitmap through an
 * RxJava Single.
 */
package com.belnonex.hidrive.core.views.pictureviewer;

import android.graphics.Bitmap;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import io.reactivex.Single;

public interface ImageLoader {
    Single<Bitmap> loadImage(IGalleryInfo image);
}
