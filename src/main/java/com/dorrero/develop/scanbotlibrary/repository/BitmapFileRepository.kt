/*
 * Stores bitmaps as files in one cache directory and returns them by id, as a bitmap or as a file.
 * Every read and write goes through the single injected saver, set up on each call with that id's
 * file name. Deletes go through the file remover.
 */
package com.dorrero.develop.scanbotlibrary.repository

import android.graphics.Bitmap

import com.dorrero.develop.scanbotlibrary.util.bitmap.BitmapSaver
import com.dorrero.develop.scanbotlibrary.util.bitmap.IBitmapSaver
import com.dorrero.develop.scanbotlibrary.util.bitmap.IFileRemover

import java.io.File

class BitmapFileRepository(
    private val bitmapSaver: IBitmapSaver,
    val fileRemover: IFileRemover
) : BitmapRepository, FileRepository {
    /**
     * Holds the last id handed out. Creates return 1, 2, 3, and release sets it back to 0, so ids
     * start again at 1.
     */
    private var maxId: Int = 0

    override fun create(bitmap: Bitmap): Int {
        maxId++

        saveBitmapInFileSystem(bitmap)
        return maxId
    }

    override fun read(id: Int): Bitmap? {
        return getBitmapSaver(id).load()
    }

    override fun readFile(id: Int): File {
        return getBitmapSaver(id).loadFile()
    }

    override fun delete(id: Int) {
        fileRemover.removeFile(DIRECTORY_NAME, getFileName(id))
    }

    override fun deleteAll() {
        fileRemover.removeDirectory(DIRECTORY_NAME)
    }

    private fun saveBitmapInFileSystem(bitmap: Bitmap) {
        getBitmapSaver(maxId).save(bitmap)
    }

    /**
     * For example, id 3 maps to "3_tempFile.jpg". Save, load and delete all build the name here,
     * so they point to the same file.
     */
    private fun getFileName(id: Int) = String.format("%d_tempFile.jpg", id)

    private fun getBitmapSaver(
        id: Int,
        directoryName: String = DIRECTORY_NAME
    ): BitmapSaver =
        bitmapSaver.setFileName(getFileName(id))
            .setDirectoryName(directoryName)

    companion object {
        private var DIRECTORY_NAME = "gallero_cache_directory"
    }

    override fun release() {
        deleteAll()
        maxId = 0
    }
}
