/*
 * Marks whether a download goes through the app itself or through an external app.
 */
package com.belnonex.hidrive.activity.download;

public enum DownloadType {
    DOWNLOAD_BY_HIDRIVE,
    DOWNLOAD_BY_EXTERNAL_APP
}
