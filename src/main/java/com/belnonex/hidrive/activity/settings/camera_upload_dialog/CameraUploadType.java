/*
 * Network choices for camera uploads: Wi-Fi only, or Wi-Fi and mobile data.
 */
package com.belnonex.hidrive.activity.settings.camera_upload_dialog;

public enum CameraUploadType {
    WIFI,
    WIFI_AND_MOBILE
}
