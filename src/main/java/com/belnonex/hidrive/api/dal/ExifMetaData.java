package com.belnonex.hidrive.api.dal;

import android.content.Context;
import android.location.Location;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.Locale;

/**
 * What the info panel shows about a file: its name, size and times, the localized path where one
 * is known, and the picture's EXIF data as the meta endpoint reports it. Times are in milliseconds.
 * Missing numbers are 0 and missing texts are empty.
 */
public class ExifMetaData {

    private String path = "";
    private String name = "";
    private long size;
    private long ctime;
    private long mtime;
    private int imageWidth;
    private int imageHeight;
    private int exifImageWidth;
    private int exifImageHeight;
    private double aperture;
    private String exposureTime = "";
    private int iso;
    private double focalLength;
    private int orientation;
    private int xResolution;
    private int yResolution;
    private int resolutionUnit;
    private int bitsPerSample;
    private double gpsLatitude;
    private double gpsLongitude;
    private double gpsAltitude;
    private String dateTimeOriginal = "";
    private String make = "";
    private String model = "";
    private String locationText = "";

    private ExifMetaData() {
    }

    /**
     * The metadata a file info carries itself, for files whose EXIF data the server can't read
     * (encrypted content, other file types), with the path the panel shows.
     */
    public ExifMetaData(FileInfo fileInfo, String path) {
        this.path = path != null ? path : "";
        this.name = fileInfo.getDecodedName() != null ? fileInfo.getDecodedName() : "";
        this.size = fileInfo.getContentLength();
        this.ctime = fileInfo.getCreationTime();
        this.mtime = fileInfo.getLastModified();
        if (fileInfo.hasImageInfo() && fileInfo.getImageInfo() != null) {
            this.imageWidth = fileInfo.getImageInfo().getWidth();
            this.imageHeight = fileInfo.getImageInfo().getHeight();
        }
    }

    /**
     * Where the picture was taken, as degrees, minutes and seconds, when it carries GPS
     * coordinates; otherwise the location text stays empty.
     */
    public void formatLocationTextIfPossible(Context context) {
        if (hasLocation()) {
            locationText = String.format(Locale.getDefault(), "%s %s, %s %s",
                    Location.convert(Math.abs(gpsLatitude), Location.FORMAT_SECONDS), gpsLatitude >= 0 ? "N" : "S",
                    Location.convert(Math.abs(gpsLongitude), Location.FORMAT_SECONDS), gpsLongitude >= 0 ? "E" : "W");
        }
    }

    private boolean hasLocation() {
        return gpsLatitude != 0 || gpsLongitude != 0;
    }




    public long getSize() {
        return size;
    }

    public long getCtime() {
        return ctime;
    }

    public long getMtime() {
        return mtime;
    }

    /**
     * The EXIF pixel size when the picture has one, else the image size.
     */
    public int getWidth() {
        return exifImageWidth != 0 ? exifImageWidth : imageWidth;
    }

    public int getHeight() {
        return exifImageHeight != 0 ? exifImageHeight : imageHeight;
    }

    public double getAperture() {
        return aperture;
    }

    public String getExposureTime() {
        return exposureTime;
    }

    public int getIso() {
        return iso;
    }

    public double getFocalLength() {
        return focalLength;
    }



    public String getDateTimeOriginal() {
        return dateTimeOriginal;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getLocationText() {
        return locationText;
    }

    public static class Builder {
        private final ExifMetaData data = new ExifMetaData();

        public Builder ctime(long ctime) { data.ctime = ctime; return this; }

        public Builder mtime(long mtime) { data.mtime = mtime; return this; }

        public Builder name(String name) { data.name = name; return this; }

        public Builder size(long size) { data.size = size; return this; }

        public Builder imageWidth(int imageWidth) { data.imageWidth = imageWidth; return this; }

        public Builder imageHeight(int imageHeight) { data.imageHeight = imageHeight; return this; }

        public Builder exifImageWidth(int exifImageWidth) { data.exifImageWidth = exifImageWidth; return this; }

        public Builder exifImageHeight(int exifImageHeight) { data.exifImageHeight = exifImageHeight; return this; }

        public Builder aperture(double aperture) { data.aperture = aperture; return this; }

        public Builder exposureTime(String exposureTime) { data.exposureTime = exposureTime; return this; }

        public Builder iso(int iso) { data.iso = iso; return this; }

        public Builder focalLength(double focalLength) { data.focalLength = focalLength; return this; }

        public Builder orientation(int orientation) { data.orientation = orientation; return this; }

        public Builder xResolution(int xResolution) { data.xResolution = xResolution; return this; }

        public Builder yResolution(int yResolution) { data.yResolution = yResolution; return this; }

        public Builder resolutionUnit(int resolutionUnit) { data.resolutionUnit = resolutionUnit; return this; }

        public Builder bitsPerSample(int bitsPerSample) { data.bitsPerSample = bitsPerSample; return this; }

        public Builder gpsLatitude(double gpsLatitude) { data.gpsLatitude = gpsLatitude; return this; }

        public Builder gpsLongitude(double gpsLongitude) { data.gpsLongitude = gpsLongitude; return this; }

        public Builder gpsAltitude(double gpsAltitude) { data.gpsAltitude = gpsAltitude; return this; }

        public Builder dateTimeOriginal(String dateTimeOriginal) { data.dateTimeOriginal = dateTimeOriginal; return this; }

        public Builder make(String make) { data.make = make; return this; }

        public Builder model(String model) { data.model = model; return this; }

        public ExifMetaData build() {
            return data;
        }
    }
}
