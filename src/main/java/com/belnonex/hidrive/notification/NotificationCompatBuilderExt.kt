/*
 * Builds a NotificationCompat.Builder bound to the main channel id on Oreo and newer, and the
 * deprecated builder without a channel on older versions, hence the suppression.
 */
package com.belnonex.hidrive.notification

import android.content.Context

import androidx.core.app.NotificationCompat

import com.belnonex.hidrive.core.system.SystemVersion

@Suppress("DEPRECATION")
fun createNotificationCompatBuilder(context: Context) =
        when {
            SystemVersion.greaterOrEqualToOreo() -> {
                // Only the channel id is read here; the channel itself is not created.
                val manager = HidriveNotificationManager(context)
                NotificationCompat.Builder(context, manager.getMainNotificationId())
            }
            else -> {
                NotificationCompat.Builder(context)
            }
        }
