/*
 * Declares main notification channel operations, both requiring Android O (API 26) or newer, where
 * channels exist.
 */
package com.belnonex.hidrive.notification;

import android.os.Build;

import androidx.annotation.RequiresApi;

public interface NotificationManager {

    @RequiresApi(api = Build.VERSION_CODES.O)
    void createMainNotificationChannel();

    @RequiresApi(api = Build.VERSION_CODES.O)
    String getMainNotificationId();
}
