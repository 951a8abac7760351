/*
 * No-op AudioPlayerEventTracker whose methods all have empty bodies, so source modes without a
 * page can still call it without checks.
 */
package com.belnonex.hidrive.tracking.audio_player

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem
import com.belnonex.hidrive.tracking.TrackingEvent

class
NullAudioPlayerEventTracker : AudioPlayerEventTracker {
    override fun trackDetailEvent(event: TrackingEvent) {
    }

    override fun onToolbarItemClick(item: ToolbarItem) {
    }

    override fun trackSwipe(direction: SwipeDirection) {
    }

    override fun trackBackClicked() {
    }
}
