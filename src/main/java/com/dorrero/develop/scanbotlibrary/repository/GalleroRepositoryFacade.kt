package com.dorrero.develop.scanbotlibrary.repository

import android.graphics.Bitmap
import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider
import io.gallero.sdk.process.ImageProcessor
import com.dorrero.develop.scanbotlibrary.entity.ModifiedPicture
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour

class GalleroRepositoryFacade(
    private val bitmapRepository: BitmapRepository,
    private val pictureRepository: PictureRepository,
    private val galleroSDKProvider: GalleroSDKProvider
) {

    /**
     * Fetched on first use: the SDK can only be built once it has been set up.
     */
    private val imageProcessor: ImageProcessor by lazy { galleroSDKProvider.get().imageProcessor() }

    fun create(bitmap: Bitmap, contour: SelectedContour): Int {
        val bitmapId = bitmapRepository.create(bitmap)
        // The picture refers to the bitmap id, so the bitmap must be stored first.
        val pictureId = pictureRepository.create(bitmapId, contour)
        // Builds the first modified bitmap, replacing the -1 placeholder.
        pictureRepository.read(pictureId)?.let { picture ->
            update(picture)
        }
        return pictureId
    }

    fun read(id: Int): GalleroPicture? {
        return pictureRepository.read(id)
    }

    fun readAll(): List<GalleroPicture> {
        return pictureRepository.readAll()
    }

    fun readOriginalBitmap(id: Int): Bitmap? {
        return pictureRepository.read(id)?.originalPicture?.id?.let { bitmapRepository.read(it) }
    }

    fun readModifiedBitmap(id: Int): Bitmap? {
        return pictureRepository.read(id)?.modifiedPicture?.id?.let { bitmapRepository.read(it) }
    }

    // Rebuilds the modified bitmap from the original one with the picture's filters applied
    fun update(picture: GalleroPicture) {
        // If the original bitmap cannot be read, or the filters can't be applied, nothing is
        // rebuilt and the old modified bitmap stays.
        bitmapRepository.read(picture.originalPicture.id)?.let { originalBitmap ->
            picture.originalPicture.applyFilters(imageProcessor, originalBitmap)?.let { modifiedBitmap ->
                bitmapRepository.delete(picture.modifiedPicture.id)
                val modifiedBitmapId = bitmapRepository.create(modifiedBitmap)
                pictureRepository.update(picture.copy(modifiedPicture = ModifiedPicture(modifiedBitmapId)))
            }
        }
    }

    fun delete(id: Int) {
        pictureRepository.read(id)?.let { picture ->
            bitmapRepository.delete(picture.originalPicture.id)
            bitmapRepository.delete(picture.modifiedPicture.id)
            pictureRepository.delete(id)
        }
    }

    fun release() {
        bitmapRepository.release()
        pictureRepository.release()
    }
}
