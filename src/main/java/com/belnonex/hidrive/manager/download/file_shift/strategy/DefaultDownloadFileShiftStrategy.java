/*
 * Resumes at the bytes already saved: a current size of 4096 gives a shift of 4096.
 */
package com.belnonex.hidrive.manager.download.file_shift.strategy;

public class DefaultDownloadFileShiftStrategy implements DownloadFileShiftStrategy {
    @Override
    public long getFileShift(long currentFileSize) {
        return currentFileSize;
    }
}
