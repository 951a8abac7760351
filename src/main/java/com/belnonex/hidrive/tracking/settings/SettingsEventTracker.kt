/*
 * Reports main settings views and actions under the SETTINGS page. It also forwards an on/off flag
 * to the event tracker.
 */
package com.belnonex.hidrive.tracking.settings

import android.content.Context

import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider

import javax.inject.Inject

class SettingsEventTracker @Inject constructor(private val eventTracker: EventTracker<TrackingPage, TrackingEvent>,
                                               private val context: Context) {

    fun trackUploadBack() {
        trackEvent(TrackingEvent.BACK())
    }

    fun trackPage() {
        eventTracker.trackPage(getTrackingPage())
    }

    /**
     * This is public, unlike in the other settings trackers, so callers can send any event under
     * the SETTINGS page.
     */
    fun trackEvent(event: TrackingEvent) {
        eventTracker.trackAction(getTrackingPage(), event)
    }

    private fun getTrackingPage() =
            TrackingPage.SETTINGS()
                    .withParams(CommonPageParamsProvider(context))

    /**
     * The flag is passed unchanged to the event tracker. Which tracking it switches is decided
     * there.
     */
    fun setEnabled(enabled: Boolean) {
        eventTracker.setEnabled(enabled)
    }

}
