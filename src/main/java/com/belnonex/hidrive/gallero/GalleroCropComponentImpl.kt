/*
 * Keeps one crop model alive between init and release; the module builds and initializes it on the
 * first init, and repeated init calls keep that instance.
 */
package com.belnonex.hidrive.gallero

import com.dorrero.develop.scanbotlibrary.redux.gallero_crop.GalleroCrop

class GalleroCropComponentImpl(
        private val galleroCropModule: GalleroCropModule
) : GalleroCropComponent {
    private var model: GalleroCrop.Model? = null

    override fun init() {
        if (model == null) {
            model = galleroCropModule.provideCropModel()
            model?.init()
        }
    }

    override fun release() {
        model?.release()
        model = null
    }

    /**
     * Throws if init has not run, or if release ran since the last init, because release clears
     * the field.
     */
    override fun provideModel(): GalleroCrop.Model = model ?: throw Throwable("Component is not initialized!")
}
