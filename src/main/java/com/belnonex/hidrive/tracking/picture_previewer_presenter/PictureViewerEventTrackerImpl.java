/*
 * Turns picture-viewer user actions into analytics calls. Each public method builds a
 * TrackingEvent and passes it to the injected EventTracker's trackAction, together with the one
 * TrackingPage given at construction. Page views take a separate route through trackPage, which
 * sends the page combined with parameters. Both fields are final, so every action from an instance
 * is reported against the same page.
 */
package com.belnonex.hidrive.tracking.picture_previewer_presenter;

import android.content.Context;

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection;
import com.belnonex.hidrive.core.tracker.param.ParamsProvider;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

public class PictureViewerEventTrackerImpl implements PictureViewerEventTracker {
    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;
    /**
     * Page used for every trackAction call; trackPage instead sends the result of withParams on
     * it.
     */
    private final TrackingPage trackingPage;

    public PictureViewerEventTrackerImpl(EventTracker<TrackingPage, TrackingEvent> eventTracker, TrackingPage trackingPage) {
        this.eventTracker = eventTracker;
        this.trackingPage = trackingPage;
    }

    @Override
    public void trackDeleteConfirmed() {
        eventTracker.trackAction(trackingPage, new TrackingEvent.DELETE_CONFIRMED());
    }

    @Override
    public void trackDeleteCanceled() {
        eventTracker.trackAction(trackingPage, new TrackingEvent.DELETE_CANCELED());
    }

    /**
     * Shared route for the swipe and toolbar events; the delete-confirm, delete-cancel and back
     * methods call trackAction directly with the same arguments.
     */
    private void trackEvent(TrackingEvent trackingEvent) {
        eventTracker.trackAction(trackingPage, trackingEvent);
    }

    @Override
    public void trackBackClicked() {
        eventTracker.trackAction(trackingPage, new TrackingEvent.BACK());
    }

    @Override
    public void trackSwipe(SwipeDirection swipeDirection) {
        // Any direction other than NEXT is reported as SWIPE_BACK, null included, because the ==
        // comparison simply fails.
        TrackingEvent trackingEvent = swipeDirection == SwipeDirection.NEXT
                ? new TrackingEvent.SWIPE_NEXT()
                : new TrackingEvent.SWIPE_BACK();
        trackEvent(trackingEvent);
    }

    @Override
    public void onToolbarItemClick(ToolbarItem item) {
        // Several item types map to differently named events (SOCIAL_SHARE to ADD_SHARE,
        // PICTURE_INFO to INFORMATION, FAVORITE to AVAILABLE_OFFLINE, REMOVE_FROM_FAVORITE to
        // DELETE_OFFLINE_AVAILABILITY). Types not listed send nothing, since there is no default
        // branch. A null type throws NullPointerException from the switch.
        switch (item.getType()) {
            case SOCIAL_SHARE:
                trackEvent(new TrackingEvent.ADD_SHARE());
                break;
            case CHROMECAST:
                trackEvent(new TrackingEvent.CHROMECAST());
                break;
            case ROTATE_LEFT:
                trackEvent(new TrackingEvent.ROTATE_LEFT());
                break;
            case ROTATE_RIGHT:
                trackEvent(new TrackingEvent.ROTATE_RIGHT());
                break;
            case PICTURE_INFO:
                trackEvent(new TrackingEvent.INFORMATION());
                break;
            case DOWNLOAD:
                trackEvent(new TrackingEvent.DOWNLOAD());
                break;
            case RENAME:
                trackEvent(new TrackingEvent.RENAME());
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
            case SLIDESHOW:
                trackEvent(new TrackingEvent.START_SLIDESHOW());
                break;
            case STOP_SLIDESHOW:
                trackEvent(new TrackingEvent.STOP_SLIDESHOW());
                break;
        }
    }

    @Override
    public void trackPage(Context context, ParamsProvider params) {
        // withParams combines the page with the provider's parameters on each call, and that
        // result goes to the tracker's trackPage, not to trackAction.
        eventTracker.trackPage(trackingPage.withParams(params));
    }
}
