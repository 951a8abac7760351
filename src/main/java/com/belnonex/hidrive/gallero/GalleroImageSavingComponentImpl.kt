/*
 * Keeps one image-saving model between init and release, built by the module only when none is
 * held.
 */
package com.belnonex.hidrive.gallero

import com.dorrero.develop.scanbotlibrary.redux.gallero_image_save.GalleroImageSaving

class GalleroImageSavingComponentImpl(
        private val galleroImageSavingModule: GalleroImageSavingModule
) : GalleroImageSaveComponent {
    private var model: GalleroImageSaving.Model? = null

    override fun init() {
        if (model == null) {
            model = galleroImageSavingModule.provideImageSavingModel()
            model?.init()
        }
    }

    /**
     * Releases the model and clears the field, so provideModel throws until init runs again.
     */
    override fun release() {
        model?.release()
        model = null
    }

    override fun provideModel(): GalleroImageSaving.Model = model ?: throw Throwable("Component is not initialized!")
}
