/*
 * Declares a factory contract that produces an EventTrackerComposite for the given page and event
 * types.
 */
package com.belnonex.hidrive.tracking.composite_tracker

interface EventTrackerCompositeFactory<Page, Event> {
    fun create(): EventTrackerComposite<Page, Event>
}
