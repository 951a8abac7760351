/*
 * Satisfies PictureViewerEventTracker with methods that do nothing, so the picture viewer can
 * report events without checks when its source mode has no tracking page; the factory returns it
 * for any mode other than folder, search or favorites.
 */
package com.belnonex.hidrive.tracking.picture_previewer_presenter

import android.content.Context

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection
import com.belnonex.hidrive.core.tracker.param.ParamsProvider
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem
import com.belnonex.hidrive.tracking.param.page.PageParams

class NullPictureViewerEventTracker : PictureViewerEventTracker {

    override fun trackSwipe(direction: SwipeDirection) = Unit

    override fun trackBackClicked() = Unit

    override fun onToolbarItemClick(item: ToolbarItem) = Unit

    override fun trackDeleteConfirmed() = Unit

    override fun trackDeleteCanceled() = Unit

    override fun trackPage(context: Context, provider: ParamsProvider<PageParams>) = Unit
}
