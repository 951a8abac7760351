/*
 * Sends login analytics through the injected trackers. The first login page gets a page view only.
 * The second page gets a page view plus an accept or deny action. Each page view carries common
 * params built from the context.
 */
package com.belnonex.hidrive.login

import android.content.Context

import com.belnonex.hidrive.core.login.interfaces.LoginEventTracker
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider
import com.belnonex.hidrive.tracking.session.SessionEventTracker

import javax.inject.Inject

class LoginEventTrackerImpl @Inject constructor(
        private val context: Context,
        private val eventTracker: EventTracker<TrackingPage, TrackingEvent>,
        private val sessionEventTracker: SessionEventTracker
) : LoginEventTracker {

    override fun trackPage() {
        eventTracker.trackPage(
            TrackingPage.LOGIN1().withParams(
                CommonPageParamsProvider(context)
            )
        )
    }

    /**
     * Only accepting passes the customer id on to the session tracker. Deny records the page view
     * and the action but starts no session tracking.
     */
    override fun accept(customerId: String) {
        eventTracker.trackPage(
            TrackingPage.LOGIN2().withParams(
                CommonPageParamsProvider(context)
            )
        )

        // The action is tagged with a new LOGIN2 page that has no common params, unlike the page
        // view above.
        eventTracker.trackAction(TrackingPage.LOGIN2(), TrackingEvent.ACCEPT())
        sessionEventTracker.track(customerId)
    }

    override fun deny() {
        eventTracker.trackPage(
            TrackingPage.LOGIN2().withParams(
                CommonPageParamsProvider(context)
            )
        )

        eventTracker.trackAction(TrackingPage.LOGIN2(), TrackingEvent.DENY())
    }
}
