/*
 * Component whose lifecycle governs access to the GalleroCamera.Model returned by provideModel.
 */
package com.belnonex.hidrive.gallero

import com.belnonex.hidrive.dependency_injection.Component
import com.dorrero.develop.scanbotlibrary.redux.gallero_camera.GalleroCamera

interface GalleroCameraComponent : Component {
    fun provideModel(): GalleroCamera.Model
}
