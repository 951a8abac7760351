/*
 * A single-method contract for turning a remote folder path into a formatted path string.
 */
package com.belnonex.hidrive.background.jobs;

public interface RemotePathFormatter {
    String format(String remoteFolderPath);
}
