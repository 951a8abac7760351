/*
 * Opens downloads as buffered streams written directly to the given file on the local file system.
 */
package com.belnonex.hidrive.core.background.jobs.stream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class DownloadOutputStreamProvider implements OutputStreamProvider {
    @Override
    public OutputStream stream(File downloadingFile) throws FileNotFoundException {
        // FileOutputStream creates or truncates the file. It throws FileNotFoundException if the
        // file cannot be opened, for example when its parent directory is missing.
        return new BufferedOutputStream(new FileOutputStream(downloadingFile));
    }
}
