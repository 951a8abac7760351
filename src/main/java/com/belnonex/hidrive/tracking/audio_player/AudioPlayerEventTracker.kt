/*
 * Contract through which the audio player reports detail events, toolbar taps, swipe directions
 * and back presses to tracking.
 */
package com.belnonex.hidrive.tracking.audio_player

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem
import com.belnonex.hidrive.tracking.TrackingEvent

interface
AudioPlayerEventTracker {

    fun trackDetailEvent(event: TrackingEvent)
    fun onToolbarItemClick(item: ToolbarItem)
    fun trackSwipe(direction: SwipeDirection)
    fun trackBackClicked()

}
