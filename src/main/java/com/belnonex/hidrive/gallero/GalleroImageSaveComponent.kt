/*
 * Adds an image-saving model accessor to the Component contract, which the saving component
 * implementation fulfils.
 */
package com.belnonex.hidrive.gallero

import com.belnonex.hidrive.dependency_injection.Component
import com.dorrero.develop.scanbotlibrary.redux.gallero_image_save.GalleroImageSaving

interface GalleroImageSaveComponent : Component {
    fun provideModel(): GalleroImageSaving.Model
}
