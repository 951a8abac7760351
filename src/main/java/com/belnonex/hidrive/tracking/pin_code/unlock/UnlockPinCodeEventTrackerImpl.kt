/*
 * Reports a wrong PIN entry as a DENY action to the event tracker. The action is attached to the
 * injected tracking page, which defaults to PIN_CODE, with common page parameters built from the
 * context on every call.
 */
package com.belnonex.hidrive.tracking.pin_code.unlock

import android.content.Context

import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider

import javax.inject.Inject

class UnlockPinCodeEventTrackerImpl @JvmOverloads @Inject constructor(
        private val context: Context,
        private val eventTracker: EventTracker<TrackingPage, TrackingEvent>,
        private val trackingPage: TrackingPage = TrackingPage.PIN_CODE()
) : UnlockPinCodeEventTracker {

    override fun enteredIncorrectPinCode() {
        trackEvent(TrackingEvent.DENY())
    }

    private fun trackEvent(trackingEvent: TrackingEvent) {
        eventTracker.trackAction(getTrackingPage(context), trackingEvent)
    }

    private fun getTrackingPage(context: Context) =
            trackingPage.withParams(CommonPageParamsProvider(context))
}
