/*
 * Builds a video player event tracker for a given file source mode.
 */
package com.belnonex.hidrive.tracking.video_player

import com.belnonex.hidrive.bll.FileSourceMode

interface VideoPlayerEventTrackerFactory {
    fun create(sourceMode: FileSourceMode): VideoPlayerEventTracker
}
