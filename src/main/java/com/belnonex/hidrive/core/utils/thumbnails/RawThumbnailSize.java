/*
 * Holds a width and a height in pixels, fixed at construction and returned unchanged; nothing
 * checks them for zero or negative values.
 */
package com.belnonex.hidrive.core.utils.thumbnails;

/**
 * A thumbnail size given directly in pixels.
 */
public class RawThumbnailSize implements ThumbnailSize {

    private final int width;
    private final int height;

    public RawThumbnailSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
