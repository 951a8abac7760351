/*
 * Chooses an audio player tracker by where the file was opened from, pairing the shared event
 * tracker with the matching page.
 */
package com.belnonex.hidrive.tracking.audio_player

import com.belnonex.hidrive.bll.FileSourceMode
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker

import javax.inject.Inject

class AudioPlayerEventTrackerFactoryImpl @Inject constructor(
    private val eventTracker: EventTracker<TrackingPage, TrackingEvent>
) : AudioPlayerEventTrackerFactory {

    override fun create(sourceMode: FileSourceMode): AudioPlayerEventTracker {
        return when (sourceMode) {
            // Folder and search playback are both reported as FILES_VIEW_AUDIO_PLAYER.
            FileSourceMode.FOLDER,
            FileSourceMode.SEARCH -> AudioPlayerEventTrackerImpl(
                eventTracker, TrackingPage.FILES_VIEW_AUDIO_PLAYER()
            )

            // Favorites playback uses its own page, and any other mode falls to the no-op tracker,
            // so callers never handle null.
            FileSourceMode.FAVORITES -> AudioPlayerEventTrackerImpl(
                eventTracker, TrackingPage.PINNED_FILES_VIEW_AUDIO_PLAYER()
            )

            else -> NullAudioPlayerEventTracker()
        }
    }
}
