/*
 * Records analytics for the share links screen. The view calls its public methods on refresh, file
 * opens, toolbar clicks and page display. Each call is sent to the injected event tracker together
 * with a SHARE_LINKS page. It also listens for select mode changes and reads the current mode from
 * the supplied context.
 */
package com.belnonex.hidrive.views.entity_view.screen.share;

import android.content.Context;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.select_mode_change_listener.SelectModeChangeListener;
import com.belnonex.hidrive.entity_view.entity_view_display_params_provider.PreferenceEntityViewDisplayParamsProvider;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.action.OpenFileActionParamsProvider;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;
import com.belnonex.hidrive.tracking.param.page.CompositePageParamsProvider;
import com.belnonex.hidrive.tracking.param.page.SortingPageParamsProvider;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;

import javax.inject.Inject;

import roboguice.RoboGuice;

class ShareEntityViewEventTracker implements SelectModeChangeListener {
    @Inject
    private PreferenceEntityViewDisplayParamsProvider preferenceEntityViewDisplayParamsProvider;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> eventTracker;

    private final Context context;
    private final EntityViewEventTrackerContext entityViewEventTrackerContext;

    ShareEntityViewEventTracker(final Context context, EntityViewEventTrackerContext entityViewEventTrackerContext) {
        // Injection runs first because getTrackingPage reads the injected display params provider,
        // and every tracking call goes through the injected event tracker.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.entityViewEventTrackerContext = entityViewEventTrackerContext;
    }


    @Override
    public void onSelectModeChanged() {
        // Called after the mode flips, so leaving select mode records SHARE_CANCEL and entering it
        // records SELECT_MODE.
        if (!entityViewEventTrackerContext.isSelectMode())
            trackEvent(new TrackingEvent.SHARE_CANCEL());
        else
            trackEvent(new TrackingEvent.SELECT_MODE());
    }

    public void trackOnSwipeToRefresh() {
        trackEvent(new TrackingEvent.SWIPE_TO_REFRESH());
    }

    /**
     * The opened file's details reach the event through an OpenFileActionParamsProvider.
     */
    public void trackOpenFile(final FileInfo fileInfo) {
        trackEvent(new TrackingEvent.VIEW_FILE().withParams(new OpenFileActionParamsProvider(fileInfo)));
    }

    public void trackToolbarItemClick(final ToolbarItem toolbarItem) {
        // Toolbar types not listed here are not tracked.
        switch (toolbarItem.getType()) {
            case SOCIAL_SHARE:
                trackEvent(new TrackingEvent.EDIT_SHARE());
                break;
            case MORE:
                trackEvent(new TrackingEvent.SHARE_MORE());
                break;
            case BURGER_MENU:
                trackEvent(new TrackingEvent.BURGER_MENU());
                break;
            case SELECT_ALL:
                trackEvent(new TrackingEvent.SELECT_ALL());
                break;
            case DESELECT_ALL:
                trackEvent(new TrackingEvent.DESELECT_ALL());
                break;
            case DELETE:
                trackEvent(new TrackingEvent.DELETE());
                break;
            default:
                break;
        }
    }

    /**
     * Records a page view rather than an action, using the same page that getTrackingPage builds.
     */
    public void trackPage() {
        eventTracker.trackPage(getTrackingPage());
    }

    private void trackEvent(final TrackingEvent trackingEvent) {
        eventTracker.trackAction(getTrackingPage(), trackingEvent);
    }

    /**
     * A new page is built for each call, with its params drawn from the context and the display
     * params provider.
     */
    private TrackingPage getTrackingPage() {
        return new TrackingPage.SHARE_LINKS().withParams
                (new CompositePageParamsProvider()
                        .addProvider(new CommonPageParamsProvider(context))
                        .addProvider(new SortingPageParamsProvider
                                (preferenceEntityViewDisplayParamsProvider)));
    }

    /**
     * Both ints are ignored; this overload records the same SWIPE_TO_REFRESH event as the one
     * without arguments.
     */
    public void trackOnSwipeToRefresh(int first, int second) {
        trackEvent(new TrackingEvent.SWIPE_TO_REFRESH());
    }
}
