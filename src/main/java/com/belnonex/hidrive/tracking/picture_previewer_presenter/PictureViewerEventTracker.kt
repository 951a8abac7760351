/*
 * Declares the events a picture viewer reports for tracking: navigation gestures, toolbar actions,
 * the outcome of a delete confirmation and page views, the last taking a Context and a provider of
 * page parameters.
 */
package com.belnonex.hidrive.tracking.picture_previewer_presenter

import android.content.Context

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection
import com.belnonex.hidrive.core.tracker.param.ParamsProvider
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem
import com.belnonex.hidrive.tracking.param.page.PageParams

interface PictureViewerEventTracker {

    fun trackSwipe(direction: SwipeDirection)

    fun trackBackClicked()

    fun onToolbarItemClick(item: ToolbarItem)

    fun trackDeleteConfirmed()

    fun trackDeleteCanceled()

    fun trackPage(context: Context, provider: ParamsProvider<PageParams>)
}
