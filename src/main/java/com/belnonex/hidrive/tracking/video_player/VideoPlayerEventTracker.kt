/*
 * Declares the four callbacks a video player reports through: swipes, detail events, toolbar item
 * clicks and back presses, none returning a value.
 */
package com.belnonex.hidrive.tracking.video_player

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem
import com.belnonex.hidrive.tracking.TrackingEvent

interface VideoPlayerEventTracker {

    fun trackSwipe(direction: SwipeDirection)

    fun trackDetailEvent(event: TrackingEvent)

    fun onToolbarItemClick(item: ToolbarItem)

    fun trackBackClicked()

}
