package com.belnonex.hidrive.views.picturegallery;

/**
 * What the info panel shows about a file: its type icon, its name and its metadata, loaded on
 * request.
 */
public interface ExifInfoProvider {
    int getFileTypeIcon();

    String getFileName();

    void getExifInfo(ExifInfoCallback exifInfoCallback);
}
