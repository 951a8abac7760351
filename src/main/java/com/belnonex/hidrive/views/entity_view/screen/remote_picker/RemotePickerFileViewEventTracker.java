/*
 * Turns toolbar clicks and file clicks in the remote picker file view into tracking events. Both
 * public methods pass their events through one private helper, so every event is reported against
 * the page given at construction.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;

class RemotePickerFileViewEventTracker {

    private final TrackingPage page;
    private final EventTracker<TrackingPage, TrackingEvent> tracker;

    RemotePickerFileViewEventTracker(TrackingPage page, EventTracker<TrackingPage, TrackingEvent> tracker) {
        this.page = page;
        this.tracker = tracker;
    }

    /**
     * Toolbar types without a case here send no event. Swipe left and swipe right both map to the
     * same navigate event.
     */
    void trackToolbarItemClick(ToolbarItemType itemType) {
        switch (itemType) {
            case NEW_FOLDER:
                trackEvent(new TrackingEvent.CREATE_FOLDER());
                break;
            case CANCEL:
                trackEvent(new TrackingEvent.CANCEL());
                break;
            case OK:
                trackEvent(new TrackingEvent.OK());
                break;
            case SWIPE_LEFT:
            case SWIPE_RIGHT:
                trackEvent(new TrackingEvent.NAVIGATE_SWIPE());
                break;
            case BREADCRUMB:
                trackEvent(new TrackingEvent.NAVIGATE_BREADCRUMB());
                break;
        }
    }

    /**
     * Only folder clicks are tracked, and clicks on ordinary files record nothing. The item is
     * dereferenced directly, so null is not accepted.
     */
    public void trackFileClickedEvent(FileInfo item) {
        if (item.isDirectory()) {
            trackEvent(new TrackingEvent.OPEN_FOLDER());
        }
    }

    /**
     * The single place where events reach the tracker, each paired with this view's page.
     */
    private void trackEvent(TrackingEvent event) {
        tracker.trackAction(page, event);
    }
}
