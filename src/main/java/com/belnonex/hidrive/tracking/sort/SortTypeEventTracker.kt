/*
 * Maps a chosen file sort order to a sort action on the FILES_LIST page.
 */
package com.belnonex.hidrive.tracking.sort

import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker

import javax.inject.Inject

class SortTypeEventTracker @Inject constructor(private val eventTracker: EventTracker<TrackingPage, TrackingEvent>){

    fun sortTypeChanged(sortType: SortType) {
        // Ascending and descending orders send the same event, so direction is not reported. The
        // page is sent without common page parameters. Adding a SortType value requires a new
        // branch here.
        when (sortType) {
            SortType.NAME_ASC,
            SortType.NAME_DESC -> eventTracker.trackAction(TrackingPage.FILES_LIST(), TrackingEvent.SORT_NAME())
            SortType.DATE_ASC,
            SortType.DATE_DESC -> eventTracker.trackAction(TrackingPage.FILES_LIST(), TrackingEvent.SORT_DATE())
            SortType.SIZE_ASC,
            SortType.SIZE_DESC -> eventTracker.trackAction(TrackingPage.FILES_LIST(), TrackingEvent.SORT_SIZE())
            SortType.TYPE -> eventTracker.trackAction(TrackingPage.FILES_LIST(), TrackingEvent.SORT_FILETYPE())
        }
    }
}
