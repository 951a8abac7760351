/*
 * Adds a gallery model accessor to the Component contract, for callers that need the shared
 * gallery model.
 */
package com.belnonex.hidrive.gallero

import com.belnonex.hidrive.dependency_injection.Component
import com.dorrero.develop.scanbotlibrary.redux.gallero_gallery.GalleroGallery

interface GalleroGalleryComponent : Component {
    fun provideModel(): GalleroGallery.Model
}
