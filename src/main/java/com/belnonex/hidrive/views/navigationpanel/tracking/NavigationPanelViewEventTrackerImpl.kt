/*
 * Turns a navigation-panel selection into at most one analytics action. The menu item being left
 * is mapped to a TrackingPage, the item chosen is mapped to a TrackingEvent, and the pair is sent
 * to the injected EventTracker. If either item has no mapping, the selection is not tracked.
 */
package com.belnonex.hidrive.views.navigationpanel.tracking

import com.google.inject.Inject
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.MainMenuItems
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker

class NavigationPanelViewEventTrackerImpl @Inject constructor(private val eventTracker: EventTracker<TrackingPage, TrackingEvent>)
    : NavigationPanelViewEventTracker {

    override fun onItemSelected(currentMainMenuItem: MainMenuItems, selectedMainMenuItem: MainMenuItems) {
        val currentPage = getCurrentPage(currentMainMenuItem)
        val navigationEvent = getNavigationEvent(selectedMainMenuItem)

        // For example, moving from FILES to LOGOUT tracks FILES_LIST with LOGOUT. Moving from
        // LOGOUT to any item tracks nothing, because LOGOUT has no page.
        if(currentPage != null && navigationEvent!= null){
            trackAction(currentPage, navigationEvent)
        }
    }

    /**
     * This mapping covers fewer items than getNavigationEvent: LOGOUT and HELP_AND_FEEDBACK have
     * an event but no page.
     */
    private fun getCurrentPage(mainMenuItem: MainMenuItems): TrackingPage? = when(mainMenuItem){
        MainMenuItems.FILES -> TrackingPage.FILES_LIST()
        MainMenuItems.TEAM_FOLDER -> TrackingPage.PUBLIC_LIST()
        MainMenuItems.FAVORITES -> TrackingPage.PINNED_FILES()
        MainMenuItems.SHARE -> TrackingPage.SHARE_LINKS()
        MainMenuItems.BACKUP -> TrackingPage.BACKUP()
        MainMenuItems.SETTINGS -> TrackingPage.SETTINGS()
        MainMenuItems.UPLOAD -> TrackingPage.UPLOAD()
        else -> null
    }

    /**
     * The else branch maps any unlisted menu value to null, which stops onItemSelected from
     * tracking.
     */
    private fun getNavigationEvent(items: MainMenuItems): TrackingEvent? = when (items){
        MainMenuItems.FILES -> TrackingEvent.REMOTE_FILES_SCREEN()
        MainMenuItems.FAVORITES -> TrackingEvent.OFFLINE_FILES_SCREEN()
        MainMenuItems.SHARE -> TrackingEvent.SHARED_FILES_SCREEN()
        MainMenuItems.UPLOAD -> TrackingEvent.UPLOAD_SCREEN()
        MainMenuItems.SETTINGS -> TrackingEvent.SETTINGS_SCREEN()
        MainMenuItems.TEAM_FOLDER -> TrackingEvent.PUBLIC_FILES_SCREEN()
        MainMenuItems.BACKUP -> TrackingEvent.BACKUP_SCREEN()
        MainMenuItems.LOGOUT -> TrackingEvent.LOGOUT()
        MainMenuItems.HELP_AND_FEEDBACK -> TrackingEvent.HELP_AND_FEEDBACK_SCREEN()
        else -> null
    }


    private fun trackAction(trackingPage: TrackingPage, event: TrackingEvent) = eventTracker.trackAction(trackingPage,event)
}
