/*
 * Immutable progress snapshot pairing total and processed file counts with total and processed
 * sizes; counts are int, sizes are long, and nothing checks processed against total.
 */
package com.syvera.general_settings_model.pojo;

/**
 * Backups model class
 */
public class ProgressItem {

    public final int totalFilesCount;
    public final int proceedFilesCount;
    public final long totalSize;
    public final long proceedSize;

    public ProgressItem(int totalFilesCount, int proceedFilesCount, long totalSize, long proceedSize) {
        this.totalFilesCount = totalFilesCount;
        this.proceedFilesCount = proceedFilesCount;
        this.totalSize = totalSize;
        this.proceedSize = proceedSize;
    }
}
