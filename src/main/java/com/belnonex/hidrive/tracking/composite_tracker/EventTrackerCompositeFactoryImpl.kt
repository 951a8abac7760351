/*
 * Builds a fresh composite tracker for pages and events, wired to the injected exception handler,
 * with the Webtrek tracker as its member.
 */
package com.belnonex.hidrive.tracking.composite_tracker

import com.belnonex.hidrive.core.exception.TryCatchExceptionHandler
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.webtrek.WebtrekEventTracker

class
EventTrackerCompositeFactoryImpl constructor(
        private val webtrekEventTracker: WebtrekEventTracker,
        private val tryCatchExceptionHandler: TryCatchExceptionHandler)
    : EventTrackerCompositeFactory<TrackingPage, TrackingEvent> {
    override fun create(): EventTrackerComposite<TrackingPage, TrackingEvent> {
        // Each create() returns a new composite, and the same webtrekEventTracker instance is
        // added to every one.
        return EventTrackerComposite<TrackingPage, TrackingEvent>(tryCatchExceptionHandler).apply {
            addTracker(webtrekEventTracker)
        }
    }
}
