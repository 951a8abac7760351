/*
 * Abstracts where a download's bytes are written, given the file being downloaded.
 */
package com.belnonex.hidrive.core.background.jobs.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface OutputStreamProvider {
    OutputStream stream(File downloadingFile) throws FileNotFoundException;
}
