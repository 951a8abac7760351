/*
 * Contract for saving and loading one bitmap file, with chainable location setters.
 */
package com.dorrero.develop.scanbotlibrary.util.bitmap;

import android.graphics.Bitmap;

import java.io.File;

public interface IBitmapSaver {
    BitmapSaver setFileName(String fileName);

    BitmapSaver setExternal(boolean external);

    BitmapSaver setDirectoryName(String directoryName);

    void save(Bitmap bitmap);

    Bitmap load();

    File loadFile();
}
