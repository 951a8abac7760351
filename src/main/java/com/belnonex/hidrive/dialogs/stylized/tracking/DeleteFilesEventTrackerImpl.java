/*
 * Reports the outcome of the delete-files dialog by sending a cancel or confirm event to a shared
 * event tracker. Each event is recorded against the one page given at construction.
 */
package com.belnonex.hidrive.dialogs.stylized.tracking;

import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

public class DeleteFilesEventTrackerImpl implements DeleteFilesEventTracker {

    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;
    private final TrackingPage trackingPage;

    public DeleteFilesEventTrackerImpl(
            EventTracker<TrackingPage, TrackingEvent> eventTracker,
            TrackingPage trackingPage
    ) {
        this.eventTracker = eventTracker;
        this.trackingPage = trackingPage;
    }

    @Override
    public void trackCancel() {
        trackEvent(new TrackingEvent.DELETE_CANCELED());
    }

    @Override
    public void trackDelete() {
        trackEvent(new TrackingEvent.DELETE_CONFIRMED());
    }

    /**
     * Both public methods go through here, so this is the only place that pairs the page with an
     * event; a change here affects cancel and delete alike.
     */
    private void trackEvent(TrackingEvent event) {
        eventTracker.trackAction(trackingPage, event);
    }
}
