/*
 * Thin wrapper that forwards cancelling a download, and checking whether one is running, to the
 * DownloadManager given at construction.
 */
package com.belnonex.hidrive.manager;

import com.belnonex.hidrive.manager.download.DownloadManager;

public class FileProcessingManager {

    private final DownloadManager downloadManager;


    public FileProcessingManager(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void stopDownload() {
        downloadManager.cancel();
    }


    public boolean isDownloading() {
        return downloadManager.isDownloading();
    }
}
