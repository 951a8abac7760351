/*
 * Room type converter that stores a share link's Status in an integer column (EXPIRED 3, INVALID
 * 2, VALID 1) and maps it back to the enum on read.
 */
package com.belnonex.hidrive.db.room.entity.share_link

import androidx.room.TypeConverter
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity.Status

object ShareLinkEntityStatusConverter {

    @JvmStatic
    @TypeConverter
    fun statusToInt(status: ShareLinkEntity.Status) : Int =
        when(status){
            Status.EXPIRED -> 3
            Status.INVALID -> 2
            Status.VALID -> 1
        }


    /**
     * Mirror of statusToInt, so changing one mapping without the other would misread rows already
     * stored; any integer outside 1 to 3 throws a RuntimeException.
     */
    @JvmStatic
    @TypeConverter
    fun intToStatus(status: Int) : ShareLinkEntity.Status =
        when(status){
            3 -> Status.EXPIRED
            2 -> Status.INVALID
            1 -> Status.VALID
            else -> throw RuntimeException("ShareLinkEntityStatusConverter::intToStatus inappropriate status value - $status")
        }
}
