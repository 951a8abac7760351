/*
 * Turns a partly downloaded file's size into the offset to resume from.
 */
package com.belnonex.hidrive.manager.download.file_shift.strategy;

public interface DownloadFileShiftStrategy {
    long getFileShift(long currentFileSize);
}
