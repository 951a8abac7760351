package io.gallero.sdk.util.device

import android.app.ActivityManager
import android.content.Context
import javax.inject.Inject

/**
 * What the device can afford.
 */
class DeviceUtils @Inject constructor(private val context: Context) {

    /**
     * True on devices the system counts as low on memory, where heavy work like OCR is avoided.
     */
    fun isLowRamDevice(): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return activityManager?.isLowRamDevice ?: false
    }
}
