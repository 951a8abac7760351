/*
 * Contract for producing a thumbnail bitmap for a file path from an input bitmap, for example by
 * drawing something over it.
 */
package com.belnonex.hidrive.manager.thumbnail;

import android.graphics.Bitmap;

public interface ThumbnailOverlay {

    Bitmap overlay(String filePath, Bitmap bitmap);

}
