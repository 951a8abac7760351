/*
 * Sends analytics events for a remote file list. Each action is recorded against a files-list page
 * whose parameters combine common data with the sort order and view type read from the stored
 * display preferences. Toolbar clicks are mapped to events by item type, file opens are tracked
 * only for non-directories, and leaving select mode records a cancel. The page and its parameters
 * are rebuilt on every call, so they reflect the preferences at the moment of tracking.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote;

import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.select_mode_change_listener.SelectModeChangeListener;
import com.belnonex.hidrive.entity_view.entity_view_display_params_provider.PreferenceEntityViewDisplayParamsProvider;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.action.OpenFileActionParamsProvider;
import com.belnonex.hidrive.tracking.param.action.UploadFileActionParamsProvider;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;
import com.belnonex.hidrive.tracking.param.page.CompositePageParamsProvider;
import com.belnonex.hidrive.tracking.param.page.SortingPageParamsProvider;
import com.belnonex.hidrive.tracking.param.page.ViewTypePageParamsProvider;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;

import java.util.List;

import roboguice.RoboGuice;

public class RemoteEntityViewEventTracker implements SelectModeChangeListener {

    @Inject
    private PreferenceEntityViewDisplayParamsProvider preferenceEntityViewDisplayParamsProvider;

    @Inject
    private EventTracker<TrackingPage, TrackingEvent> eventTracker;

    private final Context context;

    private final EntityViewEventTrackerContext entityViewEventTrackerContext;

    public RemoteEntityViewEventTracker(
            Context context, EntityViewEventTrackerContext entityViewEventTrackerContext) {
        // Fills the preference provider and the event tracker before any tracking method can run.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        this.context = context;
        this.entityViewEventTrackerContext = entityViewEventTrackerContext;
    }

    /**
     * Adds the providers in a fixed order: common parameters, then sorting, then view type. The
     * last two read from the same preference provider.
     */
    private TrackingPage getTrackingPage(Context context) {
        CompositePageParamsProvider pageParamsProvider =
                new CompositePageParamsProvider()
                        .addProvider(new CommonPageParamsProvider(context))
                        .addProvider(
                                new SortingPageParamsProvider(preferenceEntityViewDisplayParamsProvider))
                        .addProvider(
                                new ViewTypePageParamsProvider(preferenceEntityViewDisplayParamsProvider));

        return new TrackingPage.FILES_LIST().withParams(pageParamsProvider);
    }

    /**
     * Maps each toolbar item type to one event. Some names differ: FAVORITE records
     * AVAILABLE_OFFLINE, SOCIAL_SHARE records CREATE_SHARE_LINK and FAB_OPEN records FAB_CLICK.
     * Types without a case record nothing, and a null type throws NullPointerException at the
     * switch.
     */
    public void trackToolbarItemClick(ToolbarItem toolbarItem) {
        switch (toolbarItem.getType()) {
            case NEW_FOLDER:
                trackEvent(new TrackingEvent.NEW_FOLDER());
                break;
            case NEW_ENCRYPTED_FOLDER:
                trackEvent(new TrackingEvent.NEW_ENCRYPTED_FOLDER());
                break;
            case DOWNLOAD_FOLDER:
                trackEvent(new TrackingEvent.DOWNLOAD_FOLDER());
                break;
            case GRID_VIEW:
                trackEvent(new TrackingEvent.GRID_MODE());
                break;
            case LIST_VIEW:
                trackEvent(new TrackingEvent.LIST_MODE());
                break;
            case SELECT_MODE:
                trackEvent(new TrackingEvent.SELECT_MODE());
                break;
            case FAB_CANCEL:
                trackEvent(new TrackingEvent.CANCEL());
                break;
            case DELETE:
                trackEvent(new TrackingEvent.DELETE());
                break;
            case MOVE:
                trackEvent(new TrackingEvent.MOVE());
                break;
            case COPY:
                trackEvent(new TrackingEvent.COPY());
                break;
            case RENAME:
                trackEvent(new TrackingEvent.RENAME());
                break;
            case FAVORITE:
                trackEvent(new TrackingEvent.AVAILABLE_OFFLINE());
                break;
            case REMOVE_FROM_FAVORITE:
                trackEvent(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY());
                break;
            case SELECT_ALL:
                trackEvent(new TrackingEvent.SELECT_ALL());
                break;
            case INFO:
                trackEvent(new TrackingEvent.INFORMATION());
                break;
            case SORT:
                trackEvent(new TrackingEvent.SORT());
                break;
            case SEARCH:
                trackEvent(new TrackingEvent.SEARCH());
                break;
            case OPEN_WITH:
                trackEvent(new TrackingEvent.OPEN_WITH());
                break;
            case DESELECT_ALL:
                trackEvent(new TrackingEvent.DESELECT_ALL());
                break;
            case BURGER_MENU:
                trackEvent(new TrackingEvent.BURGER_MENU());
                break;
            case DOWNLOAD:
                trackEvent(new TrackingEvent.DOWNLOAD());
                break;
            case SOCIAL_SHARE:
                trackEvent(new TrackingEvent.CREATE_SHARE_LINK());
                break;
            case MORE:
                trackEvent(new TrackingEvent.MORE_MENU_CLICK());
                break;
            case FAB_OPEN:
                trackEvent(new TrackingEvent.FAB_CLICK());
                break;
            case BREADCRUMB:
                trackEvent(new TrackingEvent.NAVIGATE_BREADCRUMB());
                break;
            // Both swipe directions fall through to the same navigation event.
            case SWIPE_LEFT:
            case SWIPE_RIGHT:
                trackEvent(new TrackingEvent.NAVIGATE_SWIPE());
                break;
            case CHROMECAST:
                trackEvent(new TrackingEvent.CHROMECAST());
                break;
            default:
                break;
        }
    }

    /**
     * Directories are skipped, so opening a folder is not reported as viewing a file; the event
     * carries parameters built from the opened file.
     */
    public void trackFileClickedEvent(FileInfo selectedFile) {
        if (!selectedFile.isDirectory()) {
            eventTracker.trackAction(
                    getTrackingPage(context),
                    new TrackingEvent.VIEW_FILE()
                            .withParams(new OpenFileActionParamsProvider(selectedFile)));
        }
    }

    public void trackPage() {
        eventTracker.trackPage(getTrackingPage(context));
    }

    private void trackEvent(TrackingEvent trackingEvent) {
        eventTracker.trackAction(getTrackingPage(context), trackingEvent);
    }

    /**
     * Reads the select-mode flag at call time and records CANCEL only when select mode has just
     * ended. Entering select mode is tracked elsewhere, through the toolbar, checkbox and
     * long-press methods.
     */
    @Override
    public void onSelectModeChanged() {
        if (!entityViewEventTrackerContext.isSelectMode()) {
            eventTracker.trackAction(getTrackingPage(context), new TrackingEvent.CANCEL());
        }
    }

    void trackOnSwipeToRefresh() {
        trackEvent(new TrackingEvent.SWIPE_TO_REFRESH());
    }

    /**
     * The upload parameters are built from the full list of picked URIs.
     */
    void trackUploadFromFile(List<Uri> uriList) {
        trackEvent(
                new TrackingEvent.UPLOAD_FROM_FILE()
                        .withParams(new UploadFileActionParamsProvider(uriList)));
    }

    /**
     * Same event family as file uploads, but the parameters are built from the single photo URI.
     */
    void trackUploadFromCamera(Uri photoUri) {
        trackEvent(
                new TrackingEvent.UPLOAD_FROM_CAMERA()
                        .withParams(new UploadFileActionParamsProvider(photoUri)));
    }

    /**
     * Records the same SELECT_MODE event as the SELECT_MODE toolbar item, so the two sources
     * cannot be told apart in the data.
     */
    public void onCheckboxChecked() {
        trackEvent(new TrackingEvent.SELECT_MODE());
    }

    /**
     * Uses a separate event from the checkbox, so select mode entered by long press can be told
     * apart.
     */
    void onItemLongClicked() {
        trackEvent(new TrackingEvent.SELECT_MODE_LONG_PRESS());
    }

    void onNavigateBack() {
        trackEvent(new TrackingEvent.BACK());
    }
}
