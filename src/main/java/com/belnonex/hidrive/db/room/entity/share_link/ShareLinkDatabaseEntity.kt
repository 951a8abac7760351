package com.belnonex.hidrive.db.room.entity.share_link

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.belnonex.hidrive.core.api.dal.ImageInfo
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity.FileType
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity.Status
import com.belnonex.hidrive.db.room.entity.image_info.ImageInfoDatabaseEntity

@Entity(tableName = ShareLinkDatabaseEntity.TABLE_NAME)
data class ShareLinkDatabaseEntity(
    /**
     * The local database ID of this row.
     */
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") var id: Long,

    /**
     * Timestamp for, when this file was created (on the server).
     */
    @ColumnInfo(name = "created-timestamp")
    var createdTimestamp: Long,

    /**
     * The number of seconds for which this shared file will be available on the server.
     */
    @ColumnInfo(name = "time-to-live")
    var timeToLive: Long,

    /**
     * Timestamp for, when this file was last modified (on the server).
     */
    @ColumnInfo(name = "last-modified-timestamp")
    var lastModifiedTimestamp: Long,

    /**
     * The number of allowed downloads before the sharelinks token becomes invalid.
     */
    @ColumnInfo(name = "download-max-count")
    var downloadMaxCount: Long,

    /**
     * Download count so far.
     */
    @ColumnInfo(name = "downloads-count")
    var downloadsCount: Long,

    /**
     * The URI from which a guest can download the file.
     */
    @ColumnInfo(name = "download-uri")
    var downloadUri: String,

    /**
     * The path of the file within the user space.
     */
    @ColumnInfo(name = "path")
    var path: String,

    /**
     * The ID of this shared file object on the server.
     */
    @ColumnInfo(name = "entity-id")
    var entityId: String,

    /**
     * The password needed to grant access.
     */
    @ColumnInfo(name = "password")
    var password: String,

    /**
     * The status of the shared link.
     * It's one of "valid", "invalid", "expired".
     */
    @ColumnInfo(name = "status")
    @TypeConverters(ShareLinkEntityStatusConverter::class)
    var status: Status,

    /**
     * Whether guests are allowed to modify the resource
     */
    @ColumnInfo(name = "writable")
    var writable: Boolean,

    /**
     * Either file or dir
     */
    @ColumnInfo(name = "file-type")
    @TypeConverters(ShareLinkEntityFileTypeConverter::class)
    var fileType: FileType,

    /**
     * Id of the parent file/folder
     */
    @ColumnInfo(name = "pid")
    var pid: String,

    /**
     * TimeStamp until which the File should be available.
     */
    @ColumnInfo(name = "valid_until")
    var valid_until: Long,

    /**
     * Whether guests are allowed to download resource
     */
    @ColumnInfo(name = "readable")
    var readable: Boolean,

    /**
     * Download allowed times
     */
    @ColumnInfo(name = "remaining")
    var remaining: Long,

    /**
     * Whether a password is needed to grant access.
     */
    @ColumnInfo(name = "has_password")
    var has_password: Boolean,

    /**
     * File or directory name on the remote server.
     */
    @ColumnInfo(name = "file_name")
    var fileName: String,

    /**
     * The size of a file ("file"), the number of files and directories immediately within a directory ("dir").
     */
    @ColumnInfo(name = "size")
    var fileSize: Long,

    @ColumnInfo(name = "parent-remote-file-id")
    var parentRemoteFileInfoId: Long,

    @Embedded(prefix = "image-info-")
    var imageInfo: ImageInfoDatabaseEntity?
) {
    // Fills every column with a placeholder: zeros, empty strings, EXPIRED status, FILE type and
    // no image info. An id of 0 marks the row as not yet inserted, so autoGenerate assigns the
    // real ID on insert.
    constructor() : this(
        id = 0, createdTimestamp = 0, timeToLive = 0, lastModifiedTimestamp = 0, downloadMaxCount = 0,
        downloadsCount = 0, downloadUri = "", path = "", entityId = "", password = "", status = Status.EXPIRED,
        writable = false, fileType = FileType.FILE, pid = "", valid_until = 0, readable = false, remaining = 0,
        has_password = false, fileName = "", fileSize = 0, parentRemoteFileInfoId = 0, imageInfo = null
    )

    // Builds a row that has not been inserted yet. id and parentRemoteFileInfoId are always 0
    // here, and parentRemoteFileInfoId stays 0 until it is set separately. A null ImageInfo leaves
    // imageInfo null, so every "image-info-" column stays empty.
    constructor(
        createdTimestamp: Long,
        timeToLive: Long,
        lastModifiedTimestamp: Long,
        downloadMaxCount: Long,
        downloadsCount: Long,
        downloadUri: String,
        path: String,
        entityId: String,
        password: String,
        status: Status,
        writable: Boolean,
        fileType: FileType,
        pid: String,
        valid_until: Long,
        readable: Boolean,
        remaining: Long,
        has_password: Boolean,
        fileName: String,
        fileSize: Long,
        imageInfo: ImageInfo?
    ) : this(
        id = 0, createdTimestamp = createdTimestamp, timeToLive = timeToLive,
        lastModifiedTimestamp = lastModifiedTimestamp, downloadMaxCount = downloadMaxCount,
        downloadsCount = downloadsCount, downloadUri = downloadUri, path = path, entityId = entityId,
        password = password, status = status, writable = writable, fileType = fileType, pid = pid,
        valid_until = valid_until, readable = readable, remaining = remaining, has_password = has_password,
        fileName = fileName, fileSize = fileSize, parentRemoteFileInfoId = 0,
        imageInfo = if (imageInfo != null) ImageInfoDatabaseEntity(imageInfo) else null
    )

    companion object {
        // Also the SQL table name, so changing this value renames the table in the schema.
        const val TABLE_NAME = "ShareLinkDatabaseEntity"
    }
}
