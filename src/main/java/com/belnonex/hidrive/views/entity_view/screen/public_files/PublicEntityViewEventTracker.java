/*
 * Reports page views and user actions on the public-files list to an injected event tracker. Each
 * report builds a new PUBLIC_LIST page. Its parameters combine common, sorting and view-type
 * providers, so the sorting and view type reflect the display preferences at the moment of the
 * call. Toolbar clicks are turned into one event per item type. File clicks, uploads and
 * swipe-to-refresh add their own events, and all of them pass through trackEvent.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files;

import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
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

public class PublicEntityViewEventTracker {

    /**
     * Filled by RoboGuice in the constructor. The same instance feeds both the sorting and the
     * view-type page parameters.
     */
    @Inject
    private PreferenceEntityViewDisplayParamsProvider preferenceEntityViewDisplayParamsProvider;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> eventTracker;

    /**
     * Used twice: once to reach the injector in the constructor, and once by
     * CommonPageParamsProvider on every page build.
     */
    private final Context context;
    private final EntityViewEventTrackerContext entityViewEventTrackerContext;

    public PublicEntityViewEventTracker(Context context, EntityViewEventTrackerContext entityViewEventTrackerContext) {
        // Must run before any track method is called, because trackEvent, trackPage and
        // getTrackingPage read both injected fields. The call fills the @Inject members of this
        // object without any view injection.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.entityViewEventTrackerContext = entityViewEventTrackerContext;
    }

    /**
     * Each toolbar item type maps to one TrackingEvent, and a type with no case here is not
     * reported. Some names differ from the item type: FAVORITE is reported as AVAILABLE_OFFLINE,
     * and REMOVE_FROM_FAVORITE as DELETE_OFFLINE_AVAILABILITY.
     */
    public void trackToolbarItemClick(ToolbarItem toolbarItem) {
        switch (toolbarItem.getType()) {
            case NEW_FOLDER:
                trackEvent(new TrackingEvent.NEW_FOLDER());
                break;
            case NEW_ENCRYPTED_FOLDER:
                trackEvent(new TrackingEvent.NEW_ENCRYPTED_FOLDER());
                break;
            case UPLOAD:
                trackEvent(new TrackingEvent.UPLOAD());
                break;
            case DOWNLOAD_FOLDER:
                trackEvent(new TrackingEvent.DOWNLOAD_FOLDER());
                break;
            case CAMERA:
                trackEvent(new TrackingEvent.OPEN_CAMERA());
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
            // Closing the floating action button is recorded as the generic CANCEL event.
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
            // The social-share item is recorded as creating a share link.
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
            // Both swipe directions fall through to one NAVIGATE_SWIPE event, so the direction is
            // not part of the report.
            case SWIPE_LEFT:
            case SWIPE_RIGHT:
                trackEvent(new TrackingEvent.NAVIGATE_SWIPE());
                break;
        }
    }

    /**
     * Directories produce no event. Only a non-directory entry is reported as VIEW_FILE, with
     * open-file parameters taken from the given FileInfo.
     */
    public void trackFileClickedEvent(FileInfo fileInfo) {
        if (!fileInfo.isDirectory()) {
            trackEvent(new TrackingEvent.VIEW_FILE().withParams(new OpenFileActionParamsProvider(fileInfo)));
        }
    }

    /**
     * Sends a page view with the same page and parameter set that every action in this class is
     * attached to.
     */
    public void trackPage() {
        eventTracker.trackPage(getTrackingPage());
    }

    /**
     * Every action is sent together with a freshly built page, so the action and page parameters
     * always match the current preferences.
     */
    private void trackEvent(TrackingEvent trackingEvent) {
        eventTracker.trackAction(getTrackingPage(), trackingEvent);
    }

    /**
     * A new page and a new provider chain are built on each call, and nothing is cached. A change
     * to sorting or view type is therefore picked up by the next event.
     */
    private TrackingPage getTrackingPage() {
        return new TrackingPage.PUBLIC_LIST()
            .withParams(new CompositePageParamsProvider()
                .addProvider(new CommonPageParamsProvider(context))
                .addProvider(new SortingPageParamsProvider(preferenceEntityViewDisplayParamsProvider))
                .addProvider(new ViewTypePageParamsProvider(preferenceEntityViewDisplayParamsProvider)));
    }

    public void trackOnSwipeToRefresh() {
        trackEvent(new TrackingEvent.SWIPE_TO_REFRESH());
    }

    /**
     * Package-private. The full list of picked Uris goes to the upload parameter provider as one
     * UPLOAD_FROM_FILE action.
     */
    void trackUploadFromFile(List<Uri> fileUri) {
        trackEvent(new TrackingEvent.UPLOAD_FROM_FILE().withParams(new UploadFileActionParamsProvider(fileUri)));
    }

    /**
     * A single camera Uri is passed to the same upload parameter provider type as the file-pick
     * case.
     */
    void trackUploadFromCamera(Uri fileUri) {
        trackEvent(new TrackingEvent.UPLOAD_FROM_CAMERA().withParams(new UploadFileActionParamsProvider(fileUri)));
    }

    /**
     * Package-private overload that records the same SWIPE_TO_REFRESH action as the public
     * no-argument version.
     */
    void trackOnSwipeToRefresh(int fromPos, int toPos) {
        trackEvent(new TrackingEvent.SWIPE_TO_REFRESH());
    }
}
