/*
 * Plain mutable pair of a downloaded amount and its total size, with public fields.
 */
package com.belnonex.hidrive.core.manager;

public class ProgressInfo {

    public long downloadedSize;

    public long totalSize;

    public ProgressInfo(long downloadedSize, long totalSize) {
        this.downloadedSize = downloadedSize;
        this.totalSize = totalSize;
    }
}
