/*
 * Clipboard source for team folders. Paths are converted with newly created team folder
 * transformations rather than injected ones, so no context or injection is needed. Browsing uses
 * RemotePickerPublicFilesViewFactory with the stored tracking page and tracker.
 */
package com.belnonex.hidrive.activity.filebrowser.clipboard_source;

import android.content.Context;

import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToTeamfolderFilePathTransformation;
import com.belnonex.hidrive.api.bll.file.transformation.public_file.TeamfolderToLocalFilePathTransformation;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.entity_view.screen.remote_picker.RemotePickerPublicFilesViewFactory;

public class TeamfolderFilesSourceStrategy implements SourceStrategy {

    private final TrackingPage trackingPage;
    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;

    public TeamfolderFilesSourceStrategy(TrackingPage trackingPage,
                                         EventTracker<TrackingPage, TrackingEvent> eventTracker) {
        this.trackingPage = trackingPage;
        this.eventTracker = eventTracker;
    }

    @Override
    public String convertToRemotePath(String localFilePath) {
        // A new transformation instance is built on each call; nothing is kept between
        // conversions.
        return new LocalToTeamfolderFilePathTransformation().transform(localFilePath);
    }

    @Override
    public String convertToLocalPath(String remoteFilePath) {
        return new TeamfolderToLocalFilePathTransformation().transform(remoteFilePath);
    }

    @Override
    public FileNavigationViewFactory getFileNavigationViewFactory(Context context) {
        // Each call returns a new factory bound to the given context.
        return new RemotePickerPublicFilesViewFactory(context, eventTracker, trackingPage);
    }
}
