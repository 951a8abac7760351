/*
 * Declares a factory that builds an AudioPlayerEventTracker chosen by the given FileSourceMode.
 */
package com.belnonex.hidrive.tracking.audio_player

import com.belnonex.hidrive.bll.FileSourceMode

interface AudioPlayerEventTrackerFactory {
    fun create(sourceMode: FileSourceMode): AudioPlayerEventTracker
}
