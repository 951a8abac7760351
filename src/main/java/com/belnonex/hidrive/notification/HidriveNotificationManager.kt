/*
 * Provides the app's main notification channel. Its fixed id is handed out for building
 * notifications. On Android O and newer, createMainNotificationChannel registers the channel with
 * the system at low importance, with red lights, vibration and an empty description. The channel
 * name is read from string resources when the manager is constructed.
 */
package com.belnonex.hidrive.notification

import android.app.NotificationChannel
import android.content.Context
import android.graphics.Color
import android.os.Build

import androidx.annotation.RequiresApi

import com.belnonex.hidrive.R

class HidriveNotificationManager(private val context: Context): NotificationManager {

    private val CHANNEL_ID = "HIDRIVE_MAIN_CHANNEL"

    private val CHANNEL_NAME = context.getString(R.string.notification_channel_name)

    private val CHANNEL_DESCRIPTION = ""

    override fun getMainNotificationId(): String {
        return CHANNEL_ID
    }

    /**
     * Callers must check the SDK level first, because NotificationChannel does not exist below O.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun createMainNotificationChannel() {
        val importance = android.app.NotificationManager.IMPORTANCE_LOW
        val notificationChannel =
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)

        notificationChannel.description = CHANNEL_DESCRIPTION
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager

        notificationManager.createNotificationChannel(notificationChannel)
    }
}
