/*
 * Defines creating, reading, updating, deleting and releasing pictures by id. Each picture is
 * built from a bitmap id and a selected contour.
 */
package com.dorrero.develop.scanbotlibrary.repository

import com.dorrero.develop.scanbotlibrary.entity.GalleroPicture
import com.dorrero.develop.scanbotlibrary.entity.SelectedContour

interface PictureRepository {
    fun create(originalBitmapRepoId: Int, contour: SelectedContour): Int
    fun read(id: Int): GalleroPicture?
    fun readAll(): List<GalleroPicture>
    fun update(picture: GalleroPicture)
    fun delete(id: Int)
    fun release()
}
