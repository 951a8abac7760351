/*
 * Declares one callback that starts foreground work with an Android notification and its id.
 */
package com.belnonex.hidrive.core.upload.interfaces;

import android.app.Notification;

public interface IProgressDisplayViewService {
    void startForegroundService(int notificationId, Notification notification);
}
