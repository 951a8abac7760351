/*
 * Zip download strategy for plain java.io.File targets: streams come from a
 * DownloadOutputStreamProvider created once in the constructor, and deletion is handed to
 * FileUtils.
 */
package com.belnonex.hidrive.background.jobs.zip_download_strategy;

import com.belnonex.hidrive.core.background.jobs.stream.DownloadOutputStreamProvider;
import com.belnonex.hidrive.core.background.jobs.stream.OutputStreamProvider;
import com.belnonex.hidrive.core.utils.FileUtils;

import java.io.File;

public class PreLollipopZipDownloadStrategy implements ZipDownloadStrategy {

    private final OutputStreamProvider streamProvider;

    public PreLollipopZipDownloadStrategy() {
        streamProvider = new DownloadOutputStreamProvider();
    }

    @Override
    public OutputStreamProvider getStreamProvider() {
        return streamProvider;
    }

    @Override
    public void deleteFile(File file) {
        // Uses the given File directly, whereas the DocumentFile variant matches names inside its
        // picked directory.
        FileUtils.deleteFile(file);
    }
}
