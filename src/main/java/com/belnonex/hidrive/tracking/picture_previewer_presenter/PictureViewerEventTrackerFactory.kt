/*
 * Declares a factory that builds a picture viewer event tracker for a given file source mode.
 */
package com.belnonex.hidrive.tracking.picture_previewer_presenter

import com.belnonex.hidrive.bll.FileSourceMode

interface PictureViewerEventTrackerFactory {
    fun create(sourceMode: FileSourceMode): PictureViewerEventTracker
}
