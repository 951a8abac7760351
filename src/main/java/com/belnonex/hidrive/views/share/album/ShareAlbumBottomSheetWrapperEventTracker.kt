/*
 * Reports share-gallery bottom sheet actions to the injected tracker. Each method sends one action
 * tagged with the SHARE_GALLERY page and differs only in its event, so adding an action means
 * adding a method with a new event.
 */
package com.belnonex.hidrive.views.share.album

import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker

class ShareAlbumBottomSheetWrapperEventTracker(private val eventTracker: EventTracker<TrackingPage, TrackingEvent>) {
    fun trackEditShare() {
        eventTracker.trackAction(
            TrackingPage.SHARE_GALLERY(),
            TrackingEvent.EDIT_SHARE()
        )
    }

    fun trackCopyShare() {
        eventTracker.trackAction(
            TrackingPage.SHARE_GALLERY(),
            TrackingEvent.COPY_SHARE()
        )
    }

    fun trackSendByEmail() {
        eventTracker.trackAction(
            TrackingPage.SHARE_GALLERY(),
            TrackingEvent.SEND_BY_EMAIL()
        )
    }
}
