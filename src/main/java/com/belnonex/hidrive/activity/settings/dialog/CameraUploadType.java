/*
 * Network choices for camera uploads, each shown as one dialog row.
 */
package com.belnonex.hidrive.activity.settings.dialog;

public enum CameraUploadType {
    WIFI,
    WIFI_AND_MOBILE
}
