/*
 * Carries display values of one picture, filled either by the constructor from a FileInfo or field
 * by field through the nested Builder, which writes straight into a private instance. After
 * construction only formatLocationTextIfPossible changes state, setting locationText from the GPS
 * fields; everything else is read through getters. Every string starts empty and every number at
 * zero, so a value left unset reads as an empty string or 0 rather than null.
 */
package com.belnonex.hidrive.api.dal;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * What the info panel shows of a picture: name, path, size, times and the EXIF values the server
 * read from it. Built by the server metadata transformer, or from the file info alone (encrypted
 * files, whose content the server can't read). Times are in milliseconds.
 */
public class ExifMetaData {

    /**
     * Empty defaults keep unset strings non-null; the Builder setters store whatever they get,
     * null included.
     */
    private String name = "";
    private String path = "";
    /**
     * Numbers left unset stay 0, which callers cannot tell apart from a real zero.
     */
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
    /**
     * Latitude and longitude both at 0.0 mean no position, as hasLocation reads them.
     */
    private double gpsLatitude;
    private double gpsLongitude;
    private double gpsAltitude;
    private String dateTimeOriginal = "";
    private String make = "";
    private String model = "";
    /**
     * Only formatLocationTextIfPossible fills this; it stays empty until that runs.
     */
    private String locationText = "";

    /**
     * Only the Builder uses this, so every object comes from it or from the FileInfo constructor.
     */
    private ExifMetaData() {
    }

    /**
     * From the file info only: name, size, times and the pixel size when the listing had it.
     */
    public ExifMetaData(FileInfo fileInfo, String path) {
        // getDecodedName supplies the name; path comes from the caller, not from fileInfo.
        this.name = fileInfo.getDecodedName();
        this.path = path;
        this.size = fileInfo.getContentLength();
        this.ctime = fileInfo.getCreationTime();
        this.mtime = fileInfo.getLastModified();
        // Both checks guard getImageInfo: without image info, or when it is null, width and height
        // stay 0. No EXIF field is set here, so they all keep their defaults.
        if (fileInfo.hasImageInfo() && fileInfo.getImageInfo() != null) {
            this.imageWidth = fileInfo.getImageInfo().getWidth();
            this.imageHeight = fileInfo.getImageInfo().getHeight();
        }
    }

    /**
     * A position counts when either coordinate differs from 0.0. Example: latitude 0.0 and
     * longitude 12.5 counts; 0.0 and 0.0 does not, so a picture taken exactly there shows no
     * location.
     */
    public boolean hasLocation() {
        return gpsLatitude != 0.0 || gpsLongitude != 0.0;
    }

    /**
     * Sets the location text from the GPS position: the address the geocoder finds for it, else
     * the coordinates. Does nothing when the picture has no position. Blocks on the geocoder, so
     * callers run it off the main thread or accept the wait.
     */
    public void formatLocationTextIfPossible(Context context) {
        if (!hasLocation()) {
            return;
        }
        // The coordinates are written first, so they remain when no geocoder exists, none answers
        // or a lookup fails. Locale.US fixes the decimal point: 52.52 and 13.405 become
        // "52.520000, 13.405000" on any device.
        locationText = String.format(Locale.US, "%.6f, %.6f", gpsLatitude, gpsLongitude);
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            // The default locale asks for the address in the device's language; at most one result
            // is wanted.
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(gpsLatitude, gpsLongitude, 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getMaxAddressLineIndex() >= 0) {
                locationText = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            // No address: the coordinates stay.
        }
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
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

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getExifImageWidth() {
        return exifImageWidth;
    }

    public int getExifImageHeight() {
        return exifImageHeight;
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

    public int getOrientation() {
        return orientation;
    }

    public int getXResolution() {
        return xResolution;
    }

    public int getYResolution() {
        return yResolution;
    }

    public int getResolutionUnit() {
        return resolutionUnit;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public double getGpsLatitude() {
        return gpsLatitude;
    }

    public double getGpsLongitude() {
        return gpsLongitude;
    }

    public double getGpsAltitude() {
        return gpsAltitude;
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

    /**
     * Each Builder owns one instance and build returns that same instance, so setters called after
     * build change the built object; use one Builder per object.
     */
    public static class Builder {

        private final ExifMetaData data = new ExifMetaData();

        public Builder name(String name) { data.name = name; return this; }

        public Builder path(String path) { data.path = path; return this; }

        public Builder size(long size) { data.size = size; return this; }

        public Builder ctime(long ctime) { data.ctime = ctime; return this; }

        public Builder mtime(long mtime) { data.mtime = mtime; return this; }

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

        /**
         * No check is made here: fields never set keep their defaults.
         */
        public ExifMetaData build() {
            return data;
        }
    }
}
