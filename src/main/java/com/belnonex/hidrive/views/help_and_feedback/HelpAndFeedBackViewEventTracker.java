/*
 * Records a tracking action for each tap on a help-and-feedback entry. onItemClicked maps the
 * entry's item kind to the matching TrackingEvent, and trackEvent sends it to the injected
 * EventTracker under the HELP_AND_FEEDBACK page. An item kind missing from the switch sends
 * nothing.
 */
package com.belnonex.hidrive.views.help_and_feedback;

import com.google.inject.Inject;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

public class HelpAndFeedBackViewEventTracker {

    private final EventTracker<TrackingPage, TrackingEvent> tracker;

    @Inject
    public HelpAndFeedBackViewEventTracker(EventTracker tracker) {
        this.tracker = tracker;
    }

    public void onItemClicked(final HelpAndFeedBackInfo itemInfo) {
        switch (itemInfo.item) {
            case HELP:
                trackEvent(new TrackingEvent.HELP());
                break;
            case SEND_FEEDBACK:
                trackEvent(new TrackingEvent.FEEDBACK());
                break;
            case OPEN_SOURCE_LICENSE:
                trackEvent(new TrackingEvent.OPEN_SOURCE_LICENSES());
                break;
            case IMPRINT:
                trackEvent(new TrackingEvent.IMPRINT());
                break;
            case APPLICATION_VERSION:
                trackEvent(new TrackingEvent.APPLICATION_VERSION());
                break;
        }
    }

    private void trackEvent(final TrackingEvent event) {
        // Every event from this class is reported under the same page, and a new page object is
        // created for each event.
        tracker.trackAction(new TrackingPage.HELP_AND_FEEDBACK(), event);
    }
}
