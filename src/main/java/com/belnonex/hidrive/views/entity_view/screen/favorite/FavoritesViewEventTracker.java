/*
 * Turns favorites-screen interactions into tracking calls on an injected `EventTracker`. Every
 * action is recorded against a pinned-files page built per call, with common page params from the
 * context. As a `SelectModeChangeListener`, it reads the current select state from
 * `EntityViewEventTrackerContext` to tell entering select mode from leaving it.
 */
package com.belnonex.hidrive.views.entity_view.screen.favorite;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.select_mode_change_listener.SelectModeChangeListener;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.action.OpenFileActionParamsProvider;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;
import com.belnonex.hidrive.views.entity_view.screen.entity.EntityViewEventTrackerContext;

import roboguice.RoboGuice;

public class FavoritesViewEventTracker implements SelectModeChangeListener {

    private final Context context;
    private final EntityViewEventTrackerContext entityViewEventTrackerContext;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> eventTracker;

    public FavoritesViewEventTracker(EntityViewEventTrackerContext entityViewEventTrackerContext, Context context) {
        // Members are injected first, so `eventTracker` is set by the injector before any tracking
        // method can run.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.entityViewEventTrackerContext = entityViewEventTrackerContext;
    }

    public void trackFileClickedEvent(FileInfo fileInfo) {
        // Only file opens are tracked; clicks on directories record nothing. `fileInfo` must not
        // be null.
        if (!fileInfo.isDirectory()) {
            trackEvent(new TrackingEvent.VIEW_FILE().withParams(new OpenFileActionParamsProvider(fileInfo)));
        }
    }

    /**
     * Records a swipe-to-refresh action against the pinned-files page.
     */
    public void refreshItems() {
        trackEvent(new TrackingEvent.SWIPE_TO_REFRESH());
    }

    public void trackPage() {
        eventTracker.trackPage(getTrackingPage());
    }

    private void trackEvent(TrackingEvent event) {
        eventTracker.trackAction(getTrackingPage(), event);
    }

    private TrackingPage getTrackingPage() {
        // A new page object per call, so its params reflect the context at the time of each event.
        return new TrackingPage.PINNED_FILES().withParams(new CommonPageParamsProvider(context));
    }

    public void onToolbarItemClick(ToolbarItem item) {
        // Toolbar item types not listed here fall to `default` and record nothing.
        switch (item.getType()) {
            case REMOVE_FROM_FAVORITE:
                trackEvent(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY());
                break;
            case SELECT_ALL:
                trackEvent(new TrackingEvent.SELECT_ALL());
                break;
            case DESELECT_ALL:
                trackEvent(new TrackingEvent.DESELECT_ALL());
                break;
            case DOWNLOAD:
                trackEvent(new TrackingEvent.DOWNLOAD());
                break;
            case BURGER_MENU:
                trackEvent(new TrackingEvent.BURGER_MENU());
                break;
            case OPEN_WITH:
                trackEvent(new TrackingEvent.OPEN_WITH());
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectModeChanged() {
        // The state is read after the change: `false` means select mode just ended, which is
        // tracked as CANCEL, and `true` as SELECT_MODE.
        if (!entityViewEventTrackerContext.isSelectMode()) {
            trackEvent(new TrackingEvent.CANCEL());
        } else {
            trackEvent(new TrackingEvent.SELECT_MODE());
        }
    }

    /**
     * Records the same event as the no-argument overload; both int arguments are ignored.
     */
    public void refreshItems(int first, int second) {
        trackEvent(new TrackingEvent.SWIPE_TO_REFRESH());
    }
}
