package com.belnonex.hidrive.gallero

import com.belnonex.hidrive.dependency_injection.Component
import com.dorrero.develop.scanbotlibrary.redux.gallero_crop.GalleroCrop

/**
 * Gives access to the Gallero crop model.
 */
interface GalleroCropComponent : Component {
    fun provideModel(): GalleroCrop.Model
}
