/*
 * Exposes bitmap and picture repositories through nullable accessors, so callers must handle a
 * component that has not been initialized.
 */
package com.belnonex.hidrive.gallero

import com.belnonex.hidrive.dependency_injection.Component
import com.dorrero.develop.scanbotlibrary.repository.BitmapRepository
import com.dorrero.develop.scanbotlibrary.repository.PictureRepository

interface GalleroRepositoryComponent : Component {
    fun provideBitmapRepository(): BitmapRepository?
    fun providePictureRepository(): PictureRepository?
}
