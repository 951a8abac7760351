/*
 * Stores the app launch count in preference settings, starting at 0. increment saves the count
 * plus one and returns the old value, so 0 becomes 1 and returns 0.
 */
package com.belnonex.hidrive.views.backup.launch_dialog

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager

class LaunchCounter {
    private fun setCounter(value: Int) {
        PreferenceSettingsManager.setLaunchCount(value)
    }

    val counter
        get() = PreferenceSettingsManager.getLaunchCount(0)

    fun increment(): Int {
        val current = counter
        setCounter(current + 1)
        return current
    }
}
