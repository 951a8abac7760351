/*
 * Reports user actions in the share link dialog to the EventTracker, always under the
 * SHARE_VALIDITY page with common page parameters. getTrackingPage builds that page anew for each
 * call, and each public method maps one action to one TrackingEvent.
 */
package com.belnonex.hidrive.views.share_edit;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.action.ShareMaxDownloadsActionParamsProvider;
import com.belnonex.hidrive.tracking.param.action.ShareValidityActionParamsProvider;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;

public class EditShareLinkViewEventTracker {

    private static final String UNLIMITED_COUNT = "unlimited";
    private final EventTracker<TrackingPage, TrackingEvent> tracker;
    private final Context context;

    @Inject
    public EditShareLinkViewEventTracker(final EventTracker<TrackingPage, TrackingEvent> tracker, final Context context) {
        this.tracker = tracker;
        this.context = context;
    }

    public void trackCancelClick() {
        trackEvent(new TrackingEvent.CANCEL());
    }

    public void trackOkClick() {
        trackEvent(new TrackingEvent.OK());
    }

    public void trackDeletePasswordClick() {
        trackEvent(new TrackingEvent.DELETE_SHARE_PASSWORD());
    }

    public void trackCreatePasswordClick() {
        trackEvent(new TrackingEvent.CREATE_PASSWORD());
    }

    public void trackChangePasswordClick() {
        trackEvent(new TrackingEvent.EDIT_PASSWORD());
    }

    public void trackPage() {
        tracker.trackPage(getTrackingPage());
    }

    private void trackEvent(TrackingEvent event) {
        tracker.trackAction(getTrackingPage(), event);
    }

    private TrackingPage getTrackingPage() {
        return new TrackingPage.SHARE_VALIDITY()
            .withParams(new CommonPageParamsProvider(context));
    }

    public void trackValidityInDaysSelectedValue(long value) {
        // A validity of 0 (unlimited) is sent without a value parameter; other day counts go along
        // with the event.
        if (value == 0) {
            trackEvent(new TrackingEvent.VALIDITY_IN_DAYS());
        } else {
            trackEvent(new TrackingEvent.VALIDITY_IN_DAYS()
                .withParams(new ShareValidityActionParamsProvider(value)));
        }
    }

    public void trackMaxDownloadsSelectedValue(long value) {
        // A count of 0 is reported as the label "unlimited", and any other count as its number, so
        // 25 becomes "25".
        String label = value == 0 ? UNLIMITED_COUNT : String.valueOf(value);
        trackEvent(new TrackingEvent.MAX_DOWNLOADS()
            .withParams(new ShareMaxDownloadsActionParamsProvider(label)));
    }

    public void trackShareWritable() {
        trackEvent(new TrackingEvent.SHARE_FOLDER_WRITABLE());
    }

    public void trackShareReadOnly() {
        trackEvent(new TrackingEvent.SHARE_FOLDER_READ_ONLY());
    }
}
