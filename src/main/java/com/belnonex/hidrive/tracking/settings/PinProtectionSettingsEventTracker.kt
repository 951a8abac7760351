/*
 * Reports PIN protection settings views and actions to the event tracker under the
 * SETTINGS_PIN_PROTECT page. Each action method sends one fixed event with no conditions.
 */
package com.belnonex.hidrive.tracking.settings

import android.content.Context

import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider

import javax.inject.Inject

class PinProtectionSettingsEventTracker @Inject constructor(private val eventTracker: EventTracker<TrackingPage, TrackingEvent>,
                                                            private val context: Context) {

    fun trackPinProtectionOn() {
        trackEvent(TrackingEvent.PIN_PROTECTION_ON())
    }

    fun trackPinProtectionOff() {
        trackEvent(TrackingEvent.PIN_PROTECTION_OFF())
    }

    fun trackPinProtectionChanged() {
        trackEvent(TrackingEvent.PIN_PROTECTION_CHANGED())
    }

    fun trackPage() {
        eventTracker.trackPage(getTrackingPage())
    }

    /**
     * Each action is tied to the same page that trackPage reports, so the tracker can attribute it
     * to this screen.
     */
    private fun trackEvent(event: TrackingEvent) {
        eventTracker.trackAction(getTrackingPage(), event)
    }

    /**
     * The page is rebuilt on every call, so parameters from the context are read fresh each time.
     */
    private fun getTrackingPage() =
            TrackingPage.SETTINGS_PIN_PROTECT()
                    .withParams(CommonPageParamsProvider(context))
}
