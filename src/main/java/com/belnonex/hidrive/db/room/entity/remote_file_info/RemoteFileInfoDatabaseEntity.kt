/*
 * Stores one remote file or folder entry as a database row, with a row id derived from its path
 * and a parent id that starts at zero. A second constructor maps a domain `ImageInfo` into its
 * database form, and the no-argument constructor passes empty values through it. `equals` and
 * `hashCode` are written by hand so that byte arrays and the exported directory key are compared
 * by content rather than by reference. Any `exportedDirectoryKey` that is not an
 * `HDCryptNative.hdcrypt_key_file`, including null, is treated as an empty key.
 */
package com.belnonex.hidrive.db.room.entity.remote_file_info

import com.belnonex.hdcrypt.HDCryptNative
import com.belnonex.hidrive.core.api.dal.ImageInfo
import com.belnonex.hidrive.db.room.entity.image_info.ImageInfoDatabaseEntity

@Suppress("UnnecessaryAbstractClass")
data class RemoteFileInfoDatabaseEntity(
    val id: Long,
    val entityId: String,
    val path: String,
    val name: String,
    val isDirectory: Boolean,
    val lastModified: Long,
    val creationTime: Long,
    val contentLength: Long,
    val sizeWasCalculated: Boolean,
    val isHidden: Boolean,
    val isReadable: Boolean,
    val isWritable: Boolean,
    val isTeamfolder: Boolean,
    val membersCount: Int,
    val mHash: String,
    val imageInfo: ImageInfoDatabaseEntity?,
    val decodedName: String,
    val exportedDirectoryKey: Any?,
    val parentId: Long,
    val nameCollationKey: ByteArray,
) {
    /**
     * This goes through the secondary constructor below, so `id` becomes `"".hashCode()`, which is
     * 0, and `parentId` is 0.
     */
    constructor() : this(
        entityId = "",
        path = "",
        name = "",
        isDirectory = false,
        lastModified = 0L,
        creationTime = 0L,
        contentLength = 0L,
        sizeWasCalculated = false,
        isHidden = false,
        isReadable = false,
        isWritable = false,
        isTeamfolder = false,
        membersCount = 0,
        mHash = "",
        imageInfo = null,
        decodedName = "",
        exportedDirectoryKey = null,
        nameCollationKey = byteArrayOf(),
    )

    /**
     * The row id is the path's `String.hashCode` widened to Long. For example, "/a" gives 47*31+97
     * = 1554. Negative hashes stay negative, and two different paths can share an id. `parentId`
     * always starts at 0 here.
     */
    constructor(
        entityId: String,
        path: String,
        name: String,
        isDirectory: Boolean,
        lastModified: Long,
        creationTime: Long,
        contentLength: Long,
        sizeWasCalculated: Boolean,
        isHidden: Boolean,
        isReadable: Boolean,
        isWritable: Boolean,
        isTeamfolder: Boolean,
        membersCount: Int,
        mHash: String,
        imageInfo: ImageInfo?,
        decodedName: String,
        exportedDirectoryKey: Any?,
        nameCollationKey: ByteArray,
    ) : this(
        id = path.hashCode().toLong(),
        entityId = entityId,
        path = path,
        name = name,
        isDirectory = isDirectory,
        lastModified = lastModified,
        creationTime = creationTime,
        contentLength = contentLength,
        sizeWasCalculated = sizeWasCalculated,
        isHidden = isHidden,
        isReadable = isReadable,
        isWritable = isWritable,
        isTeamfolder = isTeamfolder,
        membersCount = membersCount,
        mHash = mHash,
        imageInfo = imageInfo?.let { ImageInfoDatabaseEntity(imageInfo) },
        decodedName = decodedName,
        exportedDirectoryKey = exportedDirectoryKey,
        parentId = 0,
        nameCollationKey = nameCollationKey,
    )

    /**
     * Compares every field. The arrays and the key bytes are compared by content, because a data
     * class's generated equality would compare `ByteArray` by reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RemoteFileInfoDatabaseEntity

        if (id != other.id) return false
        if (entityId != other.entityId) return false
        if (path != other.path) return false
        if (name != other.name) return false
        if (isDirectory != other.isDirectory) return false
        if (lastModified != other.lastModified) return false
        if (creationTime != other.creationTime) return false
        if (contentLength != other.contentLength) return false
        if (sizeWasCalculated != other.sizeWasCalculated) return false
        if (isHidden != other.isHidden) return false
        if (isReadable != other.isReadable) return false
        if (isWritable != other.isWritable) return false
        if (isTeamfolder != other.isTeamfolder) return false
        if (membersCount != other.membersCount) return false
        if (mHash != other.mHash) return false
        if (imageInfo != other.imageInfo) return false
        if (decodedName != other.decodedName) return false
        if (parentId != other.parentId) return false
        if (!nameCollationKey.contentEquals(other.nameCollationKey)) return false
        // The helper returns true when the keys differ, so a true result here means the entities
        // are not equal.
        if (checkForExportedDirectoryKey(other.exportedDirectoryKey)) return false

        return true
    }

    /**
     * Checks if encrypted key is different.
     * @param expotedKeyToCompareWith  expected
     * @return true if key changed
     */
    private fun checkForExportedDirectoryKey(
        expotedKeyToCompareWith: Any?,
    ): Boolean {
        // A null key and an object of any other type both become an empty array, so they count as
        // equal to each other and to a key whose data is empty.
        val firstExportedKey = ((exportedDirectoryKey as? HDCryptNative.hdcrypt_key_file)?.data
                ?: byteArrayOf())
        val secondExportedKey =
            ((expotedKeyToCompareWith as? HDCryptNative.hdcrypt_key_file)?.data
                ?: byteArrayOf())

        // Equal byte contents mean the keys are treated as the same key, even when they are
        // different objects.
        return !firstExportedKey.contentEquals(secondExportedKey)
    }

    /**
     * Mixes the same fields as `equals`, using the multiply-by-31 scheme. Content hashes are used
     * for the arrays and the key, so entities that are equal also get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + entityId.hashCode()
        result = 31 * result + path.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + isDirectory.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + creationTime.hashCode()
        result = 31 * result + contentLength.hashCode()
        result = 31 * result + sizeWasCalculated.hashCode()
        result = 31 * result + isHidden.hashCode()
        result = 31 * result + isReadable.hashCode()
        result = 31 * result + isWritable.hashCode()
        result = 31 * result + isTeamfolder.hashCode()
        result = 31 * result + membersCount
        result = 31 * result + mHash.hashCode()
        result = 31 * result + (imageInfo?.hashCode() ?: 0)
        result = 31 * result + decodedName.hashCode()
        // Uses the same type check and empty-array fallback as `checkForExportedDirectoryKey`,
        // which keeps `hashCode` consistent with `equals`.
        result = 31 * result + ((exportedDirectoryKey as? HDCryptNative.hdcrypt_key_file)?.data
                ?: byteArrayOf()).contentHashCode()
        result = 31 * result + parentId.hashCode()
        result = 31 * result + nameCollationKey.contentHashCode()
        return result
    }

    companion object {
        const val TABLE_NAME = "RemoteFileInfoDatabaseEntity"
        const val ID_FIELD_NAME = "entityId"
    }
}
