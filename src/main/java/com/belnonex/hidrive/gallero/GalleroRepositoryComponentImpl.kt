/*
 * Fetches picture and bitmap repositories from the module and hands them out through plain
 * getters. Both getters return null until the first init.
 */
package com.belnonex.hidrive.gallero

import com.dorrero.develop.scanbotlibrary.repository.BitmapRepository
import com.dorrero.develop.scanbotlibrary.repository.PictureRepository

class GalleroRepositoryComponentImpl(
        private val galleroRepositoryModule: GalleroRepositoryModule
) : GalleroRepositoryComponent {
    private var bitmapRepository: BitmapRepository? = null
    private var pictureRepository: PictureRepository? = null

    /**
     * Unlike the model components, there is no null check here, so every call asks the module
     * again and overwrites both fields.
     */
    override fun init() {
        pictureRepository = galleroRepositoryModule.providePictureRepository()
        bitmapRepository = galleroRepositoryModule.provideBitmapRepository()
    }

    /**
     * Each repository is released, but the fields keep their references, so the getters still
     * return the released instances afterwards.
     */
    override fun release() {
        pictureRepository?.release()
        bitmapRepository?.release()
    }

    override fun providePictureRepository(): PictureRepository? = pictureRepository
    override fun provideBitmapRepository(): BitmapRepository? = bitmapRepository
}
