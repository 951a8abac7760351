/*
 * Turns audio player interactions into tracking events and reports each one as an action on the
 * single page given at construction. Every public method goes through trackEvent, so no caller
 * picks the page per call.
 */
package com.belnonex.hidrive.tracking.audio_player;

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

public class AudioPlayerEventTrackerImpl implements AudioPlayerEventTracker {

    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;
    private final TrackingPage trackingPage;

    public AudioPlayerEventTrackerImpl(EventTracker<TrackingPage, TrackingEvent> eventTracker, TrackingPage trackingPage) {
        this.eventTracker = eventTracker;
        this.trackingPage = trackingPage;
    }

    @Override
    public void trackBackClicked() {
        trackEvent(new TrackingEvent.BACK());
    }

    @Override
    public void trackDetailEvent(TrackingEvent trackingEvent) {
        trackEvent(trackingEvent);
    }

    @Override
    public void trackSwipe(SwipeDirection swipeDirection) {
        // Only NEXT maps to SWIPE_NEXT; any other value, null included, is reported as SWIPE_BACK.
        trackEvent(swipeDirection == SwipeDirection.NEXT ? new TrackingEvent.SWIPE_NEXT() : new TrackingEvent.SWIPE_BACK());
    }

    @Override
    public void onToolbarItemClick(ToolbarItem item) {
        // Toolbar types not listed here produce no event. FAVORITE is reported as
        // AVAILABLE_OFFLINE and REMOVE_FROM_FAVORITE as DELETE_OFFLINE_AVAILABILITY.
        switch (item.getType()) {
            case CHROMECAST:
                trackEvent(new TrackingEvent.CHROMECAST());
                break;
            case INFO:
                trackEvent(new TrackingEvent.INFORMATION());
                break;
            case DOWNLOAD:
                trackEvent(new TrackingEvent.DOWNLOAD());
                break;
            case DELETE:
                trackEvent(new TrackingEvent.DELETE());
                break;
            case FAVORITE:
                trackEvent(new TrackingEvent.AVAILABLE_OFFLINE());
                break;
            case REMOVE_FROM_FAVORITE:
                trackEvent(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY());
                break;
        }
    }

    private void trackEvent(TrackingEvent event) {
        eventTracker.trackAction(trackingPage, event);
    }

}
