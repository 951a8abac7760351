/*
 * Keeps pictures in memory under sequential ids. Each picture links a bitmap repository id to its
 * crop, color and rotate filters. Only release resets the id counter. Entries sit in an
 * insertion-ordered map, so readAll returns them in the order they were created.
 */
package com.dorrero.develop.scanbotlibrary.repository

import com.dorrero.develop.scanbotlibrary.entity.ModifiedPicture
import com.dorrero.develop.scanbotlibrary.entity.OriginalPicture
import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour
import com.dorrero.develop.scanbotlibrary.filter.color.ColorFilter
import com.dorrero.develop.scanbotlibrary.filter.color.ColorFilterType
import com.dorrero.develop.scanbotlibrary.filter.crop.CropFilter
import com.dorrero.develop.scanbotlibrary.filter.rotate.RotateFilter

class GalleroPictureRepository : PictureRepository {
    private var maxId: Int = 0
    private val items = mutableMapOf<Int, GalleroPicture>()

    override fun create(originalBitmapRepoId: Int, contour: SelectedContour): Int {
        maxId++
        val picture = GalleroPicture(
            id = maxId,
            originalPicture = OriginalPicture(
                id = originalBitmapRepoId,
                cropFilter = CropFilter(contour),
                colorFilter = ColorFilter(ColorFilterType.NONE),
                rotateFilter = RotateFilter(degrees = 0f)
            ),
            modifiedPicture = ModifiedPicture(id = -1)
        )
        items[maxId] = picture
        return maxId
    }

    override fun read(id: Int): GalleroPicture? = items[id]

    /**
     * Returns a new list, so later changes to the map do not alter it.
     */
    override fun readAll(): List<GalleroPicture> = items.values.toList()

    /**
     * Ids that are not already stored are ignored. Only the two picture fields are replaced, and
     * the stored id stays.
     */
    override fun update(picture: GalleroPicture) {
        items[picture.id]?.copy(
            originalPicture = picture.originalPicture,
            modifiedPicture = picture.modifiedPicture
        )?.let {
            items.put(picture.id, it)
        }
    }

    override fun delete(id: Int) {
        items.remove(id)
    }

    override fun release() {
        items.clear()
        maxId = 0
    }
}
