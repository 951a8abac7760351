/*
 * Records analytics for the album visibility screen. Each track method wraps one fixed
 * TrackingEvent and passes it to trackEvent, which always reports it under the
 * SHARE_GALLERY_VISIBILITY page through the injected EventTracker.
 */
package com.belnonex.hidrive.activity.edit_share_album;

import com.google.inject.Inject;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

public class EditShareAlbumEventTracker {

    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;

    /**
     * The raw EventTracker is accepted here and assigned to the typed field without a check.
     */
    @Inject
    public EditShareAlbumEventTracker(EventTracker eventTracker) {
        this.eventTracker = eventTracker;
    }

    public void trackEvent(TrackingEvent event) {
        eventTracker.trackAction(new TrackingPage.SHARE_GALLERY_VISIBILITY(), event);
    }

    public void trackPublic() {
        trackEvent(new TrackingEvent.PUBLIC());
    }

    public void trackPrivate() {
        trackEvent(new TrackingEvent.PRIVATE());
    }

    public void trackHidden() {
        trackEvent(new TrackingEvent.HIDDEN());
    }

    public void trackCancel() {
        trackEvent(new TrackingEvent.CANCEL());
    }

    public void trackOk() {
        trackEvent(new TrackingEvent.OK());
    }
}
