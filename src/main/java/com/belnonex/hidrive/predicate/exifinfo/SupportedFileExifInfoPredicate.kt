/*
 * Accepts a file for EXIF info only by its concrete type.
 */
package com.belnonex.hidrive.predicate.exifinfo

import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.interfaces.predicate.Predicate
import com.belnonex.hidrive.db.dal.RemoteFileDBInfo

class SupportedFileExifInfoPredicate : Predicate<FileInfo> {
    /**
     * Gives true only for RemoteFileInfo or RemoteFileDBInfo; null and every other FileInfo give
     * false.
     */
    override fun satisfied(value: FileInfo?): Boolean = value is RemoteFileInfo
            || value is RemoteFileDBInfo
}
