package com.belnonex.hidrive.core.api.dal

import java.io.Serializable
import kotlin.math.ceil

/**
 * A share of a remote file (share link, FileType.FILE) or folder (share, FileType.DIR). Times are
 * in seconds; a time to live or a download maximum of 0 means unlimited. The shared file is kept
 * as its id, name, size and image info and is given back as a RemoteFileInfo through file.
 */
class ShareLinkEntity(
    val createdTimestampInSeconds: Long,
    var path: String?,
    var timeToLiveInSeconds: Long,
    var downloadMaxCount: Long,
    val downloadsCount: Long,
    val downloadUri: String?,
    val id: String?,
    val lastModifiedTimestampInSeconds: Long,
    var password: String?,
    val status: Status?,
    writable: Boolean,
    val fileType: FileType?,
    val remoteFileInfoId: String?,
    val validUntilInSeconds: Long,
    val readable: Boolean,
    val remaining: Long,
    private val hasPasswordProtection: Boolean,
    val remoteFileInfoName: String?,
    val remoteFileInfoContentLength: Long,
    val remoteFileInfoImageInfo: ImageInfo?
) : Serializable {

    /**
     * A copy of other, the share as last loaded.
     */
    constructor(other: ShareLinkEntity) : this(
        other.createdTimestampInSeconds, other.path, other.timeToLiveInSeconds,
        other.downloadMaxCount, other.downloadsCount, other.downloadUri, other.id,
        other.lastModifiedTimestampInSeconds, other.password, other.status, other.isWritable,
        other.fileType, other.remoteFileInfoId, other.validUntilInSeconds, other.readable,
        other.remaining, other.hasPasswordProtection, other.remoteFileInfoName,
        other.remoteFileInfoContentLength, other.remoteFileInfoImageInfo
    )

    var isWritable: Boolean = writable

    /**
     * The id of the shared file or folder.
     */
    val pid: String? = remoteFileInfoId

    /**
     * The shared file or folder, carrying this share, or null when the share does not name it.
     */
    val file: RemoteFileInfo? = path?.let { sharedPath ->
        RemoteFileInfo(
            remoteFileInfoId ?: "", sharedPath, remoteFileInfoName ?: sharedPath.substringAfterLast('/'),
            fileType == FileType.DIR, lastModifiedTimestampInSeconds * 1000L,
            createdTimestampInSeconds * 1000L, remoteFileInfoContentLength, false, readable,
            isWritable, false, 0, "", remoteFileInfoImageInfo
        ).also { it.addSharelink(this) }
    }

    /**
     * Sets the time to live, in seconds as the server takes it.
     */
    fun setTimeToLive(timeToLiveInSeconds: Long) {
        this.timeToLiveInSeconds = timeToLiveInSeconds
    }

    /**
     * A share of a folder; a share link is of a file.
     */
    fun isDirectory(): Boolean = fileType == FileType.DIR

    fun hasPasswordProtection(): Boolean = hasPasswordProtection || !password.isNullOrEmpty()

    fun isSharelinkValid(): Boolean = status == Status.VALID

    fun isUnlimitedTimeToLive(): Boolean = timeToLiveInSeconds == 0L

    fun isUnlimitedDownloads(): Boolean = downloadMaxCount == 0L

    fun getDownloadRemaining(): Long = remaining

    /**
     * Days left before the share expires, counting a started day as a whole one: 0 once it has
     * expired, 1 on its last day.
     */
    fun getValidDays(): Int = if (timeToLiveInSeconds <= 0L) 0
    else ceil(timeToLiveInSeconds / SECONDS_IN_DAY).toInt()

    override fun equals(other: Any?): Boolean =
        other is ShareLinkEntity && id == other.id && fileType == other.fileType &&
                status == other.status && path == other.path &&
                timeToLiveInSeconds == other.timeToLiveInSeconds &&
                downloadMaxCount == other.downloadMaxCount && downloadsCount == other.downloadsCount &&
                password == other.password && isWritable == other.isWritable &&
                lastModifiedTimestampInSeconds == other.lastModifiedTimestampInSeconds

    override fun hashCode(): Int = (id?.hashCode() ?: 0) * 31 + (path?.hashCode() ?: 0)

    enum class Status(val value: String) {
        VALID("valid"),
        INVALID("invalid"),
        EXPIRED("expired");

        companion object {
            /**
             * The server's status string, ignoring case; an unknown one counts as INVALID.
             */
            @JvmStatic
            fun getByValue(value: String?): Status =
                values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: INVALID
        }
    }

    enum class FileType {
        FILE,
        DIR
    }

    companion object {
        private const val serialVersionUID = 1L
        private const val SECONDS_IN_DAY = 24.0 * 60 * 60
    }
}
