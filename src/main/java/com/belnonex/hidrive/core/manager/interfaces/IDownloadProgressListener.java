/*
 * Receives ProgressInfo updates while a download is reported.
 */
package com.belnonex.hidrive.core.manager.interfaces;

import com.belnonex.hidrive.core.manager.ProgressInfo;

public interface IDownloadProgressListener {
    void onDownloadProgress(ProgressInfo progressInfo);
}
