/*
 * A contract for a thumbnail's width and height, returned as integers.
 */
package com.belnonex.hidrive.core.utils.thumbnails;

public interface ThumbnailSize {
    int getWidth();

    int getHeight();
}
