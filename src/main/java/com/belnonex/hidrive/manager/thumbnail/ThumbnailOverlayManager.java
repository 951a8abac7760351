/*
 * Runs a list of thumbnail overlays in list order on a copy of a bitmap. Each overlay receives the
 * previous overlay's output.
 */
package com.belnonex.hidrive.manager.thumbnail;

import android.graphics.Bitmap;

import java.util.List;

public class ThumbnailOverlayManager {

    private final List<ThumbnailOverlay> thumbnailOverlays;

    public ThumbnailOverlayManager(List<ThumbnailOverlay> thumbnailOverlays) {
        this.thumbnailOverlays = thumbnailOverlays;
    }

    public Bitmap overlayBitmap(String fullFilePath, Bitmap bitmap) {
        // With an empty overlay list, the result of this call is what gets returned.
        Bitmap overlayedBitmap = Bitmap.createBitmap(bitmap);
        for (ThumbnailOverlay overlay : thumbnailOverlays) {
            overlayedBitmap = overlay.overlay(fullFilePath, overlayedBitmap);
        }

        return overlayedBitmap;
    }
}
