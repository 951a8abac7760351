/*
 * Sends analytics for the search screen to the injected event tracker and splits them across two
 * pages. Query submits, cancels, file opens and page views are recorded against the search page.
 * Selection and toolbar actions are recorded against the search result page. Each call builds a
 * new page object carrying common page parameters from the context.
 */
package com.belnonex.hidrive.views.entity_view.screen.search;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.action.OpenFileActionParamsProvider;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;

public class SearchFileViewEventTracker {

    private final EventTracker<TrackingPage, TrackingEvent> eventTracker;
    private final Context context;

    /**
     * Guice constructor injection provides the event tracker and the context used for page
     * parameters.
     */
    @Inject
    public SearchFileViewEventTracker(EventTracker<TrackingPage, TrackingEvent> eventTracker,
                                      Context context) {
        this.eventTracker = eventTracker;
        this.context = context;
    }

    /**
     * Clicks on directories are ignored, so only files produce a VIEW_FILE event. Its parameters
     * are built from the clicked file.
     */
    public void trackFileClickedEvent(FileInfo file) {
        if (!file.isDirectory()) {
            trackEventOnSearchViewPage(
                    new TrackingEvent.VIEW_FILE()
                            .withParams(new OpenFileActionParamsProvider(file))
            );
        }
    }

    /**
     * Counted as an action on the result page, not on the search view page.
     */
    public void trackFileSelectedEvent() {
        trackEventOnResultPage(new TrackingEvent.SELECT());
    }

    public void trackCancelClickedAction() {
        trackEventOnSearchViewPage(new TrackingEvent.CANCEL());
    }

    public void trackOnSearchQuerySubmit() {
        trackEventOnSearchViewPage(new TrackingEvent.SEARCH());
    }

    /**
     * Maps each toolbar item type to its own tracking event on the result page. Types not listed
     * fall to the default branch and send nothing.
     */
    public void onToolbarItemClick(ToolbarItem toolbarItem) {
        switch (toolbarItem.getType()) {

            case DOWNLOAD:
                trackEventOnResultPage(new TrackingEvent.DOWNLOAD());
                break;

            case SOCIAL_SHARE:
                trackEventOnResultPage(new TrackingEvent.ADD_SHARE());
                break;

            case OPEN_WITH:
                trackEventOnResultPage(new TrackingEvent.OPEN_WITH());
                break;

            // The favorite item is recorded as making the file available offline.
            case FAVORITE:
                trackEventOnResultPage(new TrackingEvent.AVAILABLE_OFFLINE());
                break;

            // Removing a favorite is recorded as deleting offline availability.
            case REMOVE_FROM_FAVORITE:
                trackEventOnResultPage(new TrackingEvent.DELETE_OFFLINE_AVAILABILITY());
                break;

            case DELETE:
                trackEventOnResultPage(new TrackingEvent.DELETE());
                break;

            case MOVE:
                trackEventOnResultPage(new TrackingEvent.MOVE());
                break;

            case RENAME:
                trackEventOnResultPage(new TrackingEvent.RENAME());
                break;

            case COPY:
                trackEventOnResultPage(new TrackingEvent.COPY());

                break;

            case INFO:
                trackEventOnResultPage(new TrackingEvent.INFORMATION());
                break;

            case SELECT_ALL:
                trackEventOnResultPage(new TrackingEvent.SELECT_ALL());
                break;
            case DESELECT_ALL:
                trackEventOnResultPage(new TrackingEvent.DESELECT_ALL());
                break;
            default:
                break;
        }
    }

    /**
     * Records a page view rather than an action. It is the only call here that uses trackPage.
     */
    public void trackSearchViewPage() {
        eventTracker.trackPage(getSearchViewTrackingPage());
    }

    /**
     * Builds a new SEARCH_RESULT page on every call, so the common parameters reflect the context
     * at the time of tracking.
     */
    private void trackEventOnResultPage(TrackingEvent event) {
        eventTracker.trackAction(getSearchResultTrackingPage(), event);
    }

    private void trackEventOnSearchViewPage(TrackingEvent event) {
        eventTracker.trackAction(getSearchViewTrackingPage(), event);
    }

    /**
     * Builds a new SEARCH page with common parameters each time it is asked for one.
     */
    private TrackingPage getSearchViewTrackingPage() {
        return new TrackingPage.SEARCH().withParams(new CommonPageParamsProvider(context));
    }

    private TrackingPage getSearchResultTrackingPage() {
        return new TrackingPage.SEARCH_RESULT().withParams(new CommonPageParamsProvider(context));
    }
}
