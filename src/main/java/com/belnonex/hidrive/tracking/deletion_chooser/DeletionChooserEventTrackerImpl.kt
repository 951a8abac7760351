/*
 * Records the delete and unshare choices of a dialog as tracked actions, each tied to the page
 * given at construction.
 */
package com.belnonex.hidrive.tracking.deletion_chooser

import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker

internal class DeletionChooserEventTrackerImpl(
        private val eventTracker: EventTracker<TrackingPage, TrackingEvent>,
        private val trackingPage: TrackingPage) : DeletionChooserEventTracker {
    override fun delete() {
        trackEvent(TrackingEvent.DELETE_DIALOG())
    }

    override fun unshare() {
        trackEvent(TrackingEvent.UNSHARE_DIALOG())
    }

    /**
     * Both actions go through here, so every event from this tracker carries the same
     * trackingPage.
     */
    private fun trackEvent(event: TrackingEvent) = eventTracker.trackAction(trackingPage, event)

}
