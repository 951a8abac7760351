/*
 * Reports user actions on the upload screen to an analytics event tracker. Each method creates one
 * event object and passes it to trackAction along with an upload page built from common page
 * parameters of the stored context.
 */
package com.belnonex.hidrive.views.upload;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;

public class UploadEntityViewEventTracker {
    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;
    private final Context context;

    @Inject
    public UploadEntityViewEventTracker(EventTracker<TrackingPage, TrackingEvent> eventTracker, Context context) {
        this.eventTracker = eventTracker;
        this.context = context;
    }

    /**
     * Package-private, so only classes in this package can report these events.
     */
    void onBackPressed() {
        trackEvent(new TrackingEvent.BACK());
    }

    void trackItemRemovedFromHistory() {
        trackEvent(new TrackingEvent.DELETE());
    }

    void cancelUpload() {
        trackEvent(new TrackingEvent.CANCEL());
    }

    void resumeUpload() {
        trackEvent(new TrackingEvent.RESUME());
    }

    void pauseUpload() {
        trackEvent(new TrackingEvent.PAUSE());
    }

    /**
     * Only the five listed toolbar types are tracked; any other type falls through the switch and
     * sends no event.
     */
    void trackToolbarItemClick(ToolbarItemType type) {
        switch (type) {
            case CLEAR_JOBS_HISTORY:
                trackEvent(new TrackingEvent.HISTORY_CLEAR_ALL());
                break;
            case BURGER_MENU:
                trackEvent(new TrackingEvent.BURGER_MENU());
                break;
            case CANCEL_ALL_JOBS:
                trackEvent(new TrackingEvent.CANCEL_ALL());
                break;
            case RESUME_ALL_JOBS:
                trackEvent(new TrackingEvent.RESUME_ALL());
                break;
            case PAUSE_ALL_JOBS:
                trackEvent(new TrackingEvent.PAUSE_ALL());
                break;
        }
    }

    private void trackEvent(TrackingEvent event) {
        eventTracker.trackAction(getTrackPage(), event);
    }

    /**
     * A new page object is built for each event, so the page parameters are read at the time of
     * each action.
     */
    private TrackingPage getTrackPage() {
        return new TrackingPage.UPLOAD().withParams(new CommonPageParamsProvider(context));
    }
}
