/*
 * Actions for image saving: SaveImages carries the requested DocumentBundle and ImagesSaved
 * carries the Result.
 */
package com.dorrero.develop.scanbotlibrary.redux.gallero_image_save

import com.sellalin.zuzik.redux.core.store.Action

internal sealed class GalleroImageSavingAction: Action {
    class SaveImages(
            val documentBundle: GalleroImageSaving.DocumentBundle
    ): GalleroImageSavingAction()

    class ImagesSaved(
            val result: GalleroImageSaving.Result
    ): GalleroImageSavingAction()
}
