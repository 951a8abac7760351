/*
 * Holds one OCR model from init to release; the module builds and initializes it only while no
 * model is held.
 */
package com.belnonex.hidrive.gallero

import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcr

class GalleroOcrComponentImpl(
        private val galleroOcrModule: GalleroOcrModule
) : GalleroOcrComponent {
    private var model: GalleroOcr.Model? = null

    override fun init() {
        if (model == null) {
            model = galleroOcrModule.provideOcrModel()
            model?.init()
        }
    }

    override fun release() {
        model?.release()
        model = null
    }

    /**
     * Throws whenever no model is held, whether init never ran or release cleared it.
     */
    override fun provideModel(): GalleroOcr.Model = model ?: throw Throwable("Component is not initialized!")
}
