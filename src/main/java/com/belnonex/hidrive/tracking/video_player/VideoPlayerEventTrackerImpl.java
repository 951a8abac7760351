/*
 * Reports video-player actions to an EventTracker. Every event goes through the private
 * trackEvent, paired with the single TrackingPage fixed at construction. Callers can also pass
 * ready-made events through trackDetailEvent.
 */
package com.belnonex.hidrive.tracking.video_player;

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

public class VideoPlayerEventTrackerImpl implements VideoPlayerEventTracker {
    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;
    private final TrackingPage trackingPage;

    public VideoPlayerEventTrackerImpl(EventTracker<TrackingPage, TrackingEvent> eventTracker, TrackingPage trackingPage) {
        this.eventTracker = eventTracker;
        this.trackingPage = trackingPage;
    }

    @Override
    public void trackBackClicked() {
        trackEvent(new TrackingEvent.BACK());
    }

    @Override
    public void trackDetailEvent(TrackingEvent detailEvent) {
        // Forwards the caller's event unchanged, so any TrackingEvent can be recorded against this
        // page without adding a method here.
        trackEvent(detailEvent);
    }

    @Override
    public void trackSwipe(SwipeDirection direction) {
        // Only NEXT yields SWIPE_NEXT; every other value, null included, is reported as
        // SWIPE_BACK.
        TrackingEvent event = direction == SwipeDirection.NEXT
                ? new TrackingEvent.SWIPE_NEXT()
                : new TrackingEvent.SWIPE_BACK();
        trackEvent(event);
    }

    @Override
    public void onToolbarItemClick(ToolbarItem toolbarItem) {
        // This switch handles fewer types than the picture viewer, and INFO here maps to
        // INFORMATION. Unlisted types are ignored because there is no default branch. A null type
        // throws NullPointerException.
        switch (toolbarItem.getType()) {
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
