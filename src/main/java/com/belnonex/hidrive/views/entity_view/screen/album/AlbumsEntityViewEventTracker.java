/*
 * Sends analytics for the albums gallery screen to the injected EventTracker. Toolbar clicks,
 * album opens and select-mode changes are recorded as actions on a page object rebuilt for each
 * event. trackPage records the page view itself. The select-mode event reads its state from the
 * shared EntityViewEventTrackerContext, and the tracker is registered as a
 * SelectModeChangeListener.
 */
package com.belnonex.hidrive.views.entity_view.screen.album;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.select_mode_change_listener.SelectModeChangeListener;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;

import roboguice.RoboGuice;

public class AlbumsEntityViewEventTracker implements SelectModeChangeListener {

    /**
     * Filled by the RoboGuice injection in the constructor, not by a caller.
     */
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> eventTracker;

    private final Context context;
    private final EntityViewEventTrackerContext entityViewEventTrackerContext;

    public AlbumsEntityViewEventTracker(Context context, EntityViewEventTrackerContext entityViewEventTrackerContext) {
        // Injection runs first, so eventTracker is set before any track method can be called; it
        // needs an injector reachable from context.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.entityViewEventTrackerContext = entityViewEventTrackerContext;
    }


    /**
     * Maps each listed toolbar item type to one action event on the gallery page. Types not named
     * in the switch send nothing.
     */
    public void trackToolbarItemClick(ToolbarItem item) {
        switch (item.getType()) {
            case NEW_ALBUM:
                trackEvent(new TrackingEvent.NEW_ALBUM());
                break;
            case UPLOAD:
                trackEvent(new TrackingEvent.UPLOAD());
                break;
            case CAMERA:
                trackEvent(new TrackingEvent.OPEN_CAMERA());
                break;
            case SELECT_MODE:
                trackEvent(new TrackingEvent.SELECT_MODE());
                break;
            case FAB_CANCEL:
                trackEvent(new TrackingEvent.CANCEL());
                break;
            case FAB_OPEN:
                trackEvent(new TrackingEvent.GALLERY_FAB_CLICK());
                break;
            case BURGER_MENU:
                trackEvent(new TrackingEvent.BURGER_MENU());
                break;
            case BREADCRUMB:
                trackEvent(new TrackingEvent.NAVIGATE_BREADCRUMB());
                break;
            case DELETE:
                trackEvent(new TrackingEvent.DELETE());
                break;
        }
    }

    /**
     * A new page with common params from context is built on each call. Every event here except
     * onAlbumForUploadImageChoose is attached to this page.
     */
    private TrackingPage getTrackingPage() {
        return new TrackingPage.SHARE_GALLERY_VIEW().withParams(new CommonPageParamsProvider(context));
    }

    public void trackPage() {
        eventTracker.trackPage(getTrackingPage());
    }

    private void trackEvent(TrackingEvent event) {
        eventTracker.trackAction(getTrackingPage(), event);
    }

    /**
     * Logged against the add-file page without the common params, unlike the events that go
     * through getTrackingPage.
     */
    public void onAlbumForUploadImageChoose() {
        eventTracker.trackAction(new TrackingPage.ADD_FILE_TO_SHARE_GALLERY(), new TrackingEvent.OPEN_ALBUM());
    }

    public void trackAlbumClickedEvent() {
        trackEvent(new TrackingEvent.OPEN_ALBUM());
    }

    @Override
    public void onSelectModeChanged() {
        // Reads the mode after the change: leaving select mode logs CLOSE_SELECT_MODE, and
        // entering it logs SELECT_MODE.
        if (!entityViewEventTrackerContext.isSelectMode()) {
            trackEvent(new TrackingEvent.CLOSE_SELECT_MODE());
        } else {
            trackEvent(new TrackingEvent.SELECT_MODE());
        }
    }
}
