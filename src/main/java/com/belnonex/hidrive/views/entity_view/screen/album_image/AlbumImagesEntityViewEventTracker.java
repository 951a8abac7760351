/*
 * Sends analytics for the album image screen. Every event sent without an explicit page is tagged
 * with the shared gallery album page, which is built fresh with common page parameters on each
 * call. The delete confirm and cancel methods instead tag their OK or CANCEL with a page for the
 * image or album delete dialog. The tracker also listens for select mode changes and reads the
 * current mode from the shared EntityViewEventTrackerContext.
 */
package com.belnonex.hidrive.views.entity_view.screen.album_image;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.select_mode_change_listener.SelectModeChangeListener;
import com.belnonex.hidrive.db.dal.GalleryImage;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.action.OpenGalleryImageActionParamsProvider;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;

import roboguice.RoboGuice;

public class AlbumImagesEntityViewEventTracker implements SelectModeChangeListener {

    private final Context context;
    private final EntityViewEventTrackerContext entityViewEventTrackerContext;
    /**
     * Filled in by RoboGuice member injection in the constructor rather than passed in, and every
     * track method sends through it.
     */
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> eventTracker;

    public AlbumImagesEntityViewEventTracker(Context context,
                                             EntityViewEventTrackerContext entityViewEventTrackerContext) {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.entityViewEventTrackerContext = entityViewEventTrackerContext;
    }

    public void trackToolbarItemClick(ToolbarItem toolbarItem) {
        // Toolbar types not listed fall through the switch with no default, so they send nothing.
        // Each listed case sends one event on the album page; for example, SWIPE_LEFT sends
        // FOLDER_SWIPE_NEXT.
        switch (toolbarItem.getType()) {
            case SOCIAL_SHARE:
                trackEvent(new TrackingEvent.SHARE_SHARE_GALLERY());
                break;
            case FAB_OPEN:
                trackEvent(new TrackingEvent.GALLERY_FAB_CLICK());
                break;
            case BURGER_MENU:
                trackEvent(new TrackingEvent.BURGER_MENU());
                break;
            case DELETE_ALBUM:
                trackEvent(new TrackingEvent.DELETE_ALBUM_CLICK());
                break;
            case DELETE:
                trackEvent(new TrackingEvent.DELETE());
                break;
            case BREADCRUMB:
                trackEvent(new TrackingEvent.NAVIGATE_BREADCRUMB());
                break;
            case SWIPE_LEFT:
                trackEvent(new TrackingEvent.FOLDER_SWIPE_NEXT());
                break;
            case SWIPE_RIGHT:
                trackEvent(new TrackingEvent.FOLDER_SWIPE_BACK());
                break;
            case DOWNLOAD:
                trackEvent(new TrackingEvent.DOWNLOAD());
                break;
            case UPLOAD:
                trackEvent(new TrackingEvent.UPLOAD());
                break;
            case CAMERA:
                trackEvent(new TrackingEvent.OPEN_CAMERA());
                break;
        }
    }

    @Override
    public void onSelectModeChanged() {
        // Reads the mode from the shared context at call time: false sends CLOSE_SELECT_MODE and
        // true sends SELECT_MODE.
        if (!entityViewEventTrackerContext.isSelectMode()) {
            trackEvent(new TrackingEvent.CLOSE_SELECT_MODE());
        } else {
            trackEvent(new TrackingEvent.SELECT_MODE());
        }
    }

    /**
     * A new page object and parameter provider are made on every call rather than cached.
     */
    private TrackingPage getTrackingPage() {
        return new TrackingPage.SHARE_GALLERY_ALBUM()
                .withParams(new CommonPageParamsProvider(context));
    }

    public void trackPage() {
        eventTracker.trackPage(getTrackingPage());
    }

    /**
     * Public form for callers that need a page other than the album page; the private overload
     * below fills in the album page.
     */
    public void trackEvent(TrackingPage trackingSource, TrackingEvent trackingEvent) {
        eventTracker.trackAction(trackingSource, trackingEvent);
    }

    private void trackEvent(TrackingEvent trackingEvent) {
        trackEvent(getTrackingPage(), trackingEvent);
    }

    /**
     * OK and CANCEL are told apart only by the dialog page, which is image delete here and album
     * delete in the two methods below.
     */
    public void trackDeleteImageConfirmed() {
        trackEvent(new TrackingPage.SHARE_GALLERY_ALBUM_DELETE_IMAGE()
                , new TrackingEvent.OK());
    }

    public void trackDeleteImageCanceled() {
        trackEvent(new TrackingPage.SHARE_GALLERY_ALBUM_DELETE_IMAGE()
                , new TrackingEvent.CANCEL());
    }

    public void trackDeleteAlbumConfirmed() {
        trackEvent(new TrackingPage.SHARE_GALLERY_ALBUM_DELETE_ALBUM()
                , new TrackingEvent.OK());
    }

    public void trackDeleteAlbumCanceled() {
        trackEvent(new TrackingPage.SHARE_GALLERY_ALBUM_DELETE_ALBUM()
                , new TrackingEvent.CANCEL());
    }

    /**
     * Adds parameters taken from the clicked image to the OPEN_FILE_WITH_TYPE event.
     */
    public void trackFileClickedEvent(GalleryImage galleryImage) {
        trackEvent(getTrackingPage(), new TrackingEvent.OPEN_FILE_WITH_TYPE()
                        .withParams(new OpenGalleryImageActionParamsProvider(galleryImage))
        );
    }
}
