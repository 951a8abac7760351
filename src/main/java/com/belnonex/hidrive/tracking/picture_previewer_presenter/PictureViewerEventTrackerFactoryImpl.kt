/*
 * Chooses a picture viewer tracker for the place the displayed files came from, wiring the shared
 * injected EventTracker to a page that fits that source mode.
 */
package com.belnonex.hidrive.tracking.picture_previewer_presenter

import com.belnonex.hidrive.bll.FileSourceMode
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker

import javax.inject.Inject

class PictureViewerEventTrackerFactoryImpl @Inject constructor(
    private val eventTracker: EventTracker<TrackingPage, TrackingEvent>
) : PictureViewerEventTrackerFactory {

    override fun create(sourceMode: FileSourceMode): PictureViewerEventTracker {

        // Folder and search both report the picture viewer page, favorites reports the pinned
        // files page, and every other mode gets a no-op tracker so callers never receive null.
        return when (sourceMode) {
            FileSourceMode.FOLDER -> PictureViewerEventTrackerImpl(
                eventTracker,
                TrackingPage.FILES_VIEW_PICTURE_VIEWER()
            )

            FileSourceMode.SEARCH -> PictureViewerEventTrackerImpl(
                eventTracker,
                TrackingPage.FILES_VIEW_PICTURE_VIEWER()
            )

            FileSourceMode.FAVORITES -> PictureViewerEventTrackerImpl(
                eventTracker,
                TrackingPage.PINNED_FILES_VIEW()
            )

            else -> NullPictureViewerEventTracker()
        }

    }
}
