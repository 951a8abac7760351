/*
 * Room type converter that stores a share link's FileType in an integer column and turns it back
 * into the enum on read, so the two functions must keep matching numbers.
 */
package com.belnonex.hidrive.db.room.entity.share_link

import androidx.room.TypeConverter
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity.FileType

object ShareLinkEntityFileTypeConverter {

    @JvmStatic
    @TypeConverter
    fun fileTypeToInt(fileType: ShareLinkEntity.FileType) : Int =
        when(fileType){
            FileType.DIR -> 2
            FileType.FILE -> 1
        }


    /**
     * Inverse of fileTypeToInt: 2 reads as DIR and 1 as FILE, and any other stored integer throws
     * a RuntimeException instead of falling back to a default.
     */
    @JvmStatic
    @TypeConverter
    fun intToFileType(fileType: Int) : ShareLinkEntity.FileType =
        when(fileType){
            2 -> FileType.DIR
            1 -> FileType.FILE
            else -> throw RuntimeException("ShareLinkEntityFileTypeConverter::intToFileType inappropriate fileType value - $fileType")
        }
}
