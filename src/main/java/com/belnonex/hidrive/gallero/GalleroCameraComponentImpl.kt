/*
 * Holds one camera model between init and release. init builds the model from the module and
 * initialises it, release frees it, and provideModel throws whenever no model is held.
 */
package com.belnonex.hidrive.gallero

import com.dorrero.develop.scanbotlibrary.redux.gallero_camera.GalleroCamera

class GalleroCameraComponentImpl(private val galleroCameraModule: GalleroCameraModule)
    : GalleroCameraComponent {

    private var model: GalleroCamera.Model? = null

    override fun init() {
        // Repeated init calls keep the current model.
        if (model == null) {
            model = galleroCameraModule.provideCameraModel()
            model?.init()
        }
    }

    override fun release() {
        model?.release()
        model = null
    }

    override fun provideModel() = model ?: throw Throwable("Component is not initialized!")
}
