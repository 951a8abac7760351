/*
 * Maps paths between the local browser view and the remote file tree for a clipboard source, and
 * supplies the picker view factory used to browse it. The two path transformations are injected by
 * RoboGuice from the given context inside the constructor, so both convert methods work only on an
 * instance built through that constructor. The tracking page and event tracker are kept so they
 * can be handed to each new RemotePickerFilesViewFactory.
 */
package com.belnonex.hidrive.activity.filebrowser.clipboard_source;

import android.content.Context;

import com.sellalin.zuzik.navigationview.file.FileNavigationViewFactory;
import com.google.inject.Inject;
import roboguice.inject.RoboInjector;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.LocalToRemoteFilePath;
import com.belnonex.hidrive.api.bll.file.transformation.annotation.RemoteToLocalFilePath;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.views.entity_view.screen.remote_picker.RemotePickerFilesViewFactory;

import roboguice.RoboGuice;

public class RemoteFilesSourceStrategy implements SourceStrategy {

    @Inject
    @LocalToRemoteFilePath
    private Transformation<String, String> localToRemoteFilePathTransformation;

    @Inject
    @RemoteToLocalFilePath
    private Transformation<String, String> remoteToLocalFilePathtransformation;

    private final TrackingPage trackingPage;
    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;

    public RemoteFilesSourceStrategy(Context context,
                                     TrackingPage trackingPage,
                                     EventTracker<TrackingPage, TrackingEvent> eventTracker) {
        // Injection runs first; until it does, both transformation fields are null.
        injectDependencies(context);
        this.trackingPage = trackingPage;
        this.eventTracker = eventTracker;
    }

    @Override
    public String convertToRemotePath(String localFilePath) {
        return localToRemoteFilePathTransformation.transform(localFilePath);
    }

    @Override
    public String convertToLocalPath(String remoteFilePath) {
        return remoteToLocalFilePathtransformation.transform(remoteFilePath);
    }

    @Override
    public FileNavigationViewFactory getFileNavigationViewFactory(Context context) {
        // A new factory is made on every call and shares this strategy's tracker and page.
        return new RemotePickerFilesViewFactory(context, eventTracker, trackingPage);
    }

    private void injectDependencies(Context context) {
        RoboInjector injector = RoboGuice.getInjector(context);
        injector.injectMembersWithoutViews(this);
    }
}
