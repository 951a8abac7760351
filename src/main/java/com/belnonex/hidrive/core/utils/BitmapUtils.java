/*
 * Bitmap helpers that center-crop to a square, rotate by a number of degrees, and apply the
 * rotation named by an image's EXIF orientation tag. Each returns the result of
 * Bitmap.createBitmap or, where no change is needed, the source passed in.
 */
package com.belnonex.hidrive.core.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

public class BitmapUtils {
    public Bitmap getSquareBitmap(Bitmap srcBitmap) {
        Bitmap dstBitmap = null;

        // A landscape image keeps its full height and takes the horizontal middle: for 400x300, x
        // = 200 - 150 = 50, giving a 300x300 crop.
        if (srcBitmap.getWidth() > srcBitmap.getHeight()) {
            dstBitmap = Bitmap.createBitmap(
                    srcBitmap,
                    srcBitmap.getWidth() / 2 - srcBitmap.getHeight() / 2,
                    0,
                    srcBitmap.getHeight(),
                    srcBitmap.getHeight()
            );
        } else if (srcBitmap.getWidth() < srcBitmap.getHeight()) {
            // A portrait image keeps its full width and takes the vertical middle: for 300x500, y
            // = 250 - 150 = 100, giving a 300x300 crop.
            dstBitmap = Bitmap.createBitmap(
                    srcBitmap,
                    0,
                    srcBitmap.getHeight() / 2 - srcBitmap.getWidth() / 2,
                    srcBitmap.getWidth(),
                    srcBitmap.getWidth()
            );
        } else {
            // Input that is already square is returned as the same instance, not copied.
            dstBitmap = srcBitmap;
        }

        return dstBitmap;
    }

    public Bitmap rotateBitmap(Bitmap sourceBitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        // Filtering is on, to smooth the rotated pixels; for 90 or 270 degrees the result's width
        // and height are swapped.
        return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    }

    public Bitmap transformBitmapAccordingToExifOrientation(Bitmap sourceBitmap, ExifInterface exifInterface) {
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL: {
                return sourceBitmap;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                return rotateBitmap(sourceBitmap, 90f);
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                return rotateBitmap(sourceBitmap, 180f);
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                return rotateBitmap(sourceBitmap, 270f);
            }
            // Undefined, mirrored and transposed orientations all end up here and are returned
            // unrotated.
            default: {
                return sourceBitmap;
            }
        }
    }
}
