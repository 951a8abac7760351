/*
 * Supplies the resume strategy for a download; the URL is ignored, and each call returns a new
 * DefaultDownloadFileShiftStrategy.
 */
package com.belnonex.hidrive.manager.download.file_shift.factory;

import com.belnonex.hidrive.manager.download.file_shift.strategy.DefaultDownloadFileShiftStrategy;
import com.belnonex.hidrive.manager.download.file_shift.strategy.DownloadFileShiftStrategy;

public class FileShiftStrategyFactory implements IFileShiftStrategyFactory {
    @Override
    public DownloadFileShiftStrategy create(String remoteFileUrl) {
        return new DefaultDownloadFileShiftStrategy();
    }
}
