/*
 * Implements VideoPlayerEventTracker with empty bodies, so every call is accepted and nothing is
 * recorded; the factory returns it for source modes that have no tracking page.
 */
package com.belnonex.hidrive.tracking.video_player

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem
import com.belnonex.hidrive.tracking.TrackingEvent

class NullVideoPlayerEventTracker : VideoPlayerEventTracker {
    override fun trackSwipe(direction: SwipeDirection) {

    }

    override fun trackDetailEvent(event: TrackingEvent) {

    }

    override fun onToolbarItemClick(item: ToolbarItem) {

    }

    override fun trackBackClicked() {

    }

}
