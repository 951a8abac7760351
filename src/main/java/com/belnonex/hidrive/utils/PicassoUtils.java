package com.belnonex.hidrive.utils;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Keeps Picasso's memory cache in step with image files that change on disk.
 */
public final class PicassoUtils {

    private PicassoUtils() {
    }

    /**
     * Drops the cached images of {@code file} and, for a folder, of every file below it.
     */
    public static void invalidatePicassoCacheForFileHierarchy(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                invalidatePicassoCacheForFileHierarchy(child);
            }
        }
        Picasso.get().invalidate(file);
    }
}
