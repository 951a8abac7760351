/*
 * Lets a clipboard file browser work against the public files area. It converts paths in both
 * directions between local and remote form, creating a fresh transformation object on each call.
 * It also builds the view factory for picking a public files folder, passing along the tracking
 * page and event tracker given at construction, which are the only state it keeps.
 */
package com.belnonex.hidrive.activity.filebrowser.clipboard_source;

import android.content.Context;

import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToPublicFilePathTransformation;
import com.belnonex.hidrive.api.bll.file.transformation.public_file.PublicToLocalFilePathTransformation;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.entity_view.screen.remote_picker.RemotePickerPublicFilesViewFactory;

public class PublicFilesSourceStrategy implements SourceStrategy {

    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;
    private final TrackingPage trackingPage;

    public PublicFilesSourceStrategy(TrackingPage trackingPage, EventTracker<TrackingPage, TrackingEvent> eventTracker) {
        this.trackingPage = trackingPage;
        this.eventTracker = eventTracker;
    }

    @Override
    public String convertToRemotePath(String path) {
        return new LocalToPublicFilePathTransformation().transform(path);
    }

    @Override
    public String convertToLocalPath(String path) {
        return new PublicToLocalFilePathTransformation().transform(path);
    }

    @Override
    public FileNavigationViewFactory getFileNavigationViewFactory(Context context) {
        // Every view factory made by one instance reports to the same page and tracker, since both
        // come from the constructor.
        return new RemotePickerPublicFilesViewFactory(context,eventTracker,trackingPage);
    }
}
