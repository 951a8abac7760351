/*
 * Base for loaders that make a thumbnail Bitmap of a fixed width and height for a request item.
 * Subclasses return a Maybe, and load turns it into a Single that fails with a RuntimeException
 * when the Maybe completes empty.
 */
package com.belnonex.hidrive.core.utils.thumbnails;

import android.graphics.Bitmap;

import io.reactivex.Maybe;
import io.reactivex.Single;

public abstract class ThumbnailsLoader<T> {
    protected int thumbnailWidth;
    protected int thumbnailHeight;

    public ThumbnailsLoader(int thumbnailWidth, int thumbnailHeight) {
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
    }

    public int getThumbnailWidth() {
        return thumbnailWidth;
    }

    public int getThumbnailHeight() {
        return thumbnailHeight;
    }

    public Single<Bitmap> load(T requestItem) {
        // An error from getThumbnailBitmap passes through unchanged; only an empty result is
        // turned into an error.
        return getThumbnailBitmap(requestItem)
                .switchIfEmpty(Single.error(new RuntimeException("Can't get thumbnail")));
    }

    protected abstract Maybe<Bitmap> getThumbnailBitmap(T requestItem);
}
