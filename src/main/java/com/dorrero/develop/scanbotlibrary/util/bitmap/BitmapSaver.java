/*
 * Saves a Bitmap to one file and reads it back downscaled, with a fluent, reusable setup. The
 * setters choose the directory, file name, format, and whether the file lives in the public
 * Pictures folder or app-private storage. save, load and loadFile all resolve the path through
 * createFile, so they agree only while the settings stay the same between calls. Errors are
 * printed, not thrown.
 */
package com.dorrero.develop.scanbotlibrary.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver implements IBitmapSaver {

    /**
     * Used when no quality is given. JPEG applies it; PNG compression ignores the quality value.
     */
    private static final int DEFAULT_BITMAP_QUALITY = 100;

    private final int reqImageHeight;
    private final int reqImageWidth;
    private final int bitmapQuality;

    private String directoryName = "images";

    private String fileName = "image.jpg";

    /**
     * False by default, so files go to app-private storage unless setExternal(true) is called.
     */
    private boolean external;

    private ImageFormat imageFormat = ImageFormat.JPEG;

    private Context context;

    /**
     * Note the order: height comes before width here, while the decode helpers take width first.
     */
    public BitmapSaver(Context context, int reqImageHeight, int reqImageWidth) {
        this(context, reqImageHeight, reqImageWidth, DEFAULT_BITMAP_QUALITY);
    }

    public BitmapSaver(Context context, int reqImageHeight, int reqImageWidth, int bitmapQuality) {
        this.context = context;
        this.reqImageHeight = reqImageHeight;
        this.reqImageWidth = reqImageWidth;
        this.bitmapQuality = bitmapQuality;
    }

    /**
     * Each setter returns this so calls can be chained, and it affects only later save and load
     * calls.
     */
    @Override
    public BitmapSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    @Override
    public BitmapSaver setExternal(boolean external) {
        this.external = external;
        return this;
    }

    /**
     * The format the next saves write: JPEG (the default) or PNG.
     */
    public BitmapSaver setImageFormat(ImageFormat imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    @Override
    public BitmapSaver setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
        return this;
    }

    @Override
    public void save(Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(createFile());
            // Any format other than PNG is written as JPEG.
            bitmap.compress(imageFormat == ImageFormat.PNG ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    bitmapQuality, fileOutputStream);
        } catch (Exception e) {
            // Failures, such as a missing directory or an unwritable path, are only printed; the
            // caller gets no signal.
            e.printStackTrace();
        } finally {
            // Closes the stream in every case; a close error is printed too.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @NonNull
    private File createFile() {
        File directory;

        if (external) {
            directory = getAlbumStorageDir(directoryName);
        } else {
            directory = context.getDir(directoryName, Context.MODE_PRIVATE);
        }

        // A mkdirs failure is only logged; the next open of the file then fails and is caught by
        // the caller.
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e(BitmapSaver.class.getSimpleName(), "Error creating directory " + directory);
        }

        return new File(directory, fileName);
    }

    /**
     * The public Pictures folder of external storage, with the album name as a subdirectory.
     */
    private  File getAlbumStorageDir(String albumName) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
    }

    /**
     * True only when the state is MEDIA_MOUNTED. A read-only mount counts as readable below, but
     * not as writable.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when decoding throws or cannot read the file, since BitmapFactory returns null
     * for a missing or undecodable file.
     */
    @Override
    @Nullable
    public Bitmap load() {
        try {
            return decodeSampledBitmap(createFile(), reqImageWidth, reqImageHeight);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes in two passes. The first reads only the size into options; the second decodes
     * pixels, reduced by the sample size chosen from that size.
     */
    private Bitmap decodeSampledBitmap(File imgFile, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgFile.getPath(), options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgFile.getPath(), options);
    }


    /**
     * Finds the largest power of two that keeps both halved sides at or above the request. For a
     * 4000x3000 image and a 1000x750 request, the halves are 2000x1500: 1 becomes 2 (1500>=750,
     * 2000>=1000), then 4 (750>=750, 1000>=1000), then 375<750 stops it at 4. Images already
     * within the request get 1.
     */
    private int calculateInSampleSize(
        BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight
                && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns the path without checking that the file exists, though the directory is created as a
     * side effect.
     */
    @Override
    public File loadFile() {
        return createFile();
    }
}
