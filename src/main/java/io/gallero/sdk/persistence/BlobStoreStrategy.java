package io.gallero.sdk.persistence;

import android.app.Application;
import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;

import io.gallero.sdk.blob.BlobType;

/**
 * Where the SDK's blobs (OCR language data, models) are kept on the device: below the custom SDK
 * files path when one is set, else in the app's files directory.
 */
public class BlobStoreStrategy {

    private static final String CUSTOM_SDK_FILES_PATH = "CUSTOM_SDK_FILES_PATH";

    private final Application application;
    private final SharedPreferences sharedPreferences;

    public BlobStoreStrategy(Application application, SharedPreferences sharedPreferences) {
        this.application = application;
        this.sharedPreferences = sharedPreferences;
    }

    private File getBlobsDirectory() throws IOException {
        String customPath = sharedPreferences.getString(CUSTOM_SDK_FILES_PATH, "");
        File base = customPath == null || customPath.isEmpty()
                ? new File(application.getFilesDir(), "gallero-sdk")
                : new File(customPath);
        File blobs = new File(base, "blobs");
        if (!blobs.exists() && !blobs.mkdirs()) {
            throw new IOException("Can't create the blobs directory " + blobs);
        }
        return blobs;
    }

    /** The directory holding the OCR language files, e.g. eng.traineddata. */
    public File getOcrDataDirectory() throws IOException {
        return new File(getBlobsDirectory(), BlobType.OCR_BLOBS.getFilename());
    }

    /** The local file (or folder) of a blob; OCR blobs live with the OCR language data. */
    public File getLocalFileFor(BlobType blobType) throws IOException {
        if (blobType == BlobType.OCR_BLOBS) {
            return getOcrDataDirectory();
        }
        if (blobType.isOcrBlob()) {
            return new File(getOcrDataDirectory(), blobType.getFilename());
        }
        return new File(getBlobsDirectory(), blobType.getFilename());
    }
}
