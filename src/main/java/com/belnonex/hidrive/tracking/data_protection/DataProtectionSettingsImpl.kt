/*
 * Keeps the stored usage-statistics and error-report preferences in step with the event tracker
 * and the error tracker through one combined switch. Reading dataAnalyzingEnabled returns true
 * only when both stored preferences are true. Writing it stores the same value into both
 * preferences and then turns both trackers on or off to match.
 */
package com.belnonex.hidrive.tracking.data_protection

import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.error_tracker.ErrorTracker
import com.belnonex.hidrive.tracking.interfaces.EventTracker

import javax.inject.Inject

internal class DataProtectionSettingsImpl @Inject constructor(
        private val tracker: EventTracker<TrackingPage, TrackingEvent>,
        private val errorTracker: ErrorTracker
) : DataProtectionSettings {

    /**
     * Each read and write goes straight to PreferenceSettingsManager, so this object caches
     * nothing and always reflects the stored preference.
     */
    private var usageStatisticsEnabled: Boolean
        get() = PreferenceSettingsManager.isUsageStatisticsEnabled().or(false)
        set(value) = PreferenceSettingsManager.setUsageStatisticsEnabled(value)
    private var sendErrorReports
        get() = PreferenceSettingsManager.sendErrorReports()
        set(value) = PreferenceSettingsManager.setSendErrorReports(value)

    /**
     * With usage statistics on but error reports off, this reads false even though one preference
     * is on; writing false would then turn both off.
     */
    override var dataAnalyzingEnabled: Boolean
        get() = usageStatisticsEnabled && sendErrorReports
        set(value) {
            dataAnalyzingEnabled(value)
        }

    private fun dataAnalyzingEnabled(enabled: Boolean) {
        usageStatisticsEnabled = enabled
        sendErrorReports = enabled
        // Both trackers take the same flag as the preferences; errorTracker has separate enable
        // and disable calls instead of a boolean, hence the branch.
        tracker.setEnabled(enabled)
        if (enabled) {
            errorTracker.setEnabled()
        } else {
            errorTracker.setDisabled()
        }
    }

}
