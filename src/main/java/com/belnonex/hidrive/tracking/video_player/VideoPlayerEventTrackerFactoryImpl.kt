/*
 * Picks a video player tracker for the file source mode the player was opened from, pairing the
 * injected event tracker with a tracking page.
 */
package com.belnonex.hidrive.tracking.video_player

import com.belnonex.hidrive.bll.FileSourceMode
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker
import javax.inject.Inject

class VideoPlayerEventTrackerFactoryImpl @Inject constructor(
    private val eventTracker: EventTracker<TrackingPage, TrackingEvent>
) : VideoPlayerEventTrackerFactory {

    override fun create(
        sourceMode: FileSourceMode
    ): VideoPlayerEventTracker {
        // FOLDER and SEARCH both report under FILES_VIEW_VIDEO_PLAYER and FAVORITES under
        // PINNED_FILES_VIEW_VIDEO_PLAYER. Any other mode gets the no-op tracker, so its events are
        // dropped. Each call builds a new tracker and page instance.
        return when (sourceMode) {
            FileSourceMode.FOLDER -> VideoPlayerEventTrackerImpl(
                eventTracker,
                TrackingPage.FILES_VIEW_VIDEO_PLAYER()
            )
            FileSourceMode.FAVORITES -> VideoPlayerEventTrackerImpl(
                eventTracker,
                TrackingPage.PINNED_FILES_VIEW_VIDEO_PLAYER()
            )
            FileSourceMode.SEARCH -> VideoPlayerEventTrackerImpl(
                eventTracker,
                TrackingPage.FILES_VIEW_VIDEO_PLAYER()
            )
            else -> NullVideoPlayerEventTracker()
        }
    }
}
