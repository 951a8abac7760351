/*
 * Chooses the resume-offset strategy that LollipopDownloadManager applies to a given remote URL.
 */
package com.belnonex.hidrive.manager.download.file_shift.factory;

import com.belnonex.hidrive.manager.download.file_shift.strategy.DownloadFileShiftStrategy;

public interface IFileShiftStrategyFactory {
    DownloadFileShiftStrategy create(String remoteFileUrl);
}
