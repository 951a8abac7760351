/*
 * Owns a single gallery model from init to release. The module creates it only when none is held,
 * so repeated init calls keep the existing instance.
 */
package com.belnonex.hidrive.gallero

import com.dorrero.develop.scanbotlibrary.redux.gallero_gallery.GalleroGallery

class GalleroGalleryComponentImpl(
        private val galleroGalleryModule: GalleroGalleryModule
) : GalleroGalleryComponent {
    private var model: GalleroGallery.Model? = null

    override fun init() {
        if (model == null) {
            model = galleroGalleryModule.provideGalleryModel()
            model?.init()
        }
    }

    /**
     * Calls the model's own release before dropping the reference, so the next init builds a fresh
     * model.
     */
    override fun release() {
        model?.release()
        model = null
    }

    override fun provideModel(): GalleroGallery.Model = model ?: throw Throwable("Component is not initialized!")
}
