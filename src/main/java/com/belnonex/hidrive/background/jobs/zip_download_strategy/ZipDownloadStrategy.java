/*
 * Pairs where a zip download's output streams come from with how its files get deleted.
 */
package com.belnonex.hidrive.background.jobs.zip_download_strategy;

import com.belnonex.hidrive.core.background.jobs.stream.OutputStreamProvider;

import java.io.File;

public interface ZipDownloadStrategy {

    OutputStreamProvider getStreamProvider();
    void deleteFile(File file);
}
