package com.belnonex.hidrive.core.api.dal

/**
 * A file or folder on the server. Times are in milliseconds. A folder read with its members has
 * them as childs; shares hold its share links. The keys of an encrypted folder are kept only in
 * memory (they are not serialized).
 */
class RemoteFileInfo(
    private var id: String?,
    private val path: String,
    private val name: String,
    isDir: Boolean,
    lastModificationTime: Long,
    private var creationTime: Long,
    length: Long,
    isHidden: Boolean = name.startsWith(HIDDEN_NAME_PREFIX),
    private var isReadable: Boolean,
    private var isWritable: Boolean,
    private var isTeamFolder: Boolean,
    private var nMembers: Int,
    private var mHash: String,
    private var image: ImageInfo?,
    shares: List<ShareLinkEntity> = emptyList(),
    children: List<FileInfo> = emptyList()
) : FileInfo {

    private val isDir: Boolean = isDir
    private val hidden: Boolean = isHidden
    private var lastModified: Long = lastModificationTime
    private var contentLength: Long = length
    private var sizeWasCalculated: Boolean = false
    private var shareList: MutableList<ShareLinkEntity> = shares.toMutableList()
    private var children: MutableList<FileInfo> = children.toMutableList()
    private var decodedName: String? = null

    /**
     * The decrypted key of an encrypted folder, once known.
     */
    @Transient
    var directoryKey: Any? = null

    /**
     * The key file of an encrypted folder as it is stored on the server.
     */
    @Transient
    var exportedDirectoryKey: Any? = null

    /**
     * A placeholder node with no member count.
     */
    constructor(
        id: String?, path: String, name: String, isDir: Boolean, lastModificationTime: Long,
        creationTime: Long, length: Long, isHidden: Boolean, isReadable: Boolean,
        isWritable: Boolean, isTeamFolder: Boolean, mHash: String, image: ImageInfo?
    ) : this(
        id, path, name, isDir, lastModificationTime, creationTime, length, isHidden, isReadable,
        isWritable, isTeamFolder, 0, mHash, image, emptyList(), emptyList()
    )

    /**
     * A node with its member count, without shares or children.
     */
    constructor(
        id: String?, path: String, name: String, isDir: Boolean, lastModificationTime: Long,
        creationTime: Long, length: Long, isHidden: Boolean, isReadable: Boolean,
        isWritable: Boolean, isTeamFolder: Boolean, nMembers: Int, mHash: String, image: ImageInfo?
    ) : this(
        id, path, name, isDir, lastModificationTime, creationTime, length, isHidden, isReadable,
        isWritable, isTeamFolder, nMembers, mHash, image, emptyList(), emptyList()
    )

    /**
     * Only the path is known; the name is its last segment.
     */
    constructor(path: String) : this(
        null, path, nameOf(path), false, 0L, 0L, 0L, nameOf(path).startsWith(HIDDEN_NAME_PREFIX),
        true, true, false, 0, "", null, emptyList(), emptyList()
    )

    override fun getId(): String? = id

    override fun getPath(): String = path

    override fun getFullPath(): String = path

    override fun getName(): String = name

    override fun isDirectory(): Boolean = isDir

    override fun getCreationTime(): Long = creationTime

    override fun getLastModified(): Long = lastModified

    fun setLastModified(lastModified: Long) {
        this.lastModified = lastModified
    }

    override fun getContentLength(): Long = contentLength

    /**
     * The size measured by the client, e.g. after an upload.
     */
    fun setContentLength(contentLength: Long) {
        this.contentLength = contentLength
        this.sizeWasCalculated = true
    }

    fun sizeWasCalculated(): Boolean = sizeWasCalculated

    override fun isHidden(): Boolean = hidden

    override fun isReadable(): Boolean = isReadable

    override fun isWritable(): Boolean = isWritable

    override fun isTeamfolder(): Boolean = isTeamFolder

    override fun getMembersCount(): Int = nMembers

    override fun getMHash(): String = mHash

    override fun getImageInfo(): ImageInfo? = image

    override fun hasImageInfo(): Boolean = image != null

    override fun getDecodedName(): String = decodedName ?: name

    fun setDecodedName(decodedName: String?) {
        this.decodedName = decodedName
    }

    override fun hasDecodedName(): Boolean = decodedName != null

    override fun getShares(): List<ShareLinkEntity> = ArrayList(shareList)

    fun setShares(shares: List<ShareLinkEntity>) {
        shareList = shares.toMutableList()
    }

    override fun hasSharedLink(): Boolean = firstValidShare() != null

    override fun getShareLinkId(): String? = firstValidShare()?.id

    private fun firstValidShare(): ShareLinkEntity? = shareList.firstOrNull { it.isSharelinkValid() }

    override fun addSharelink(sharelink: ShareLinkEntity) {
        shareList.add(sharelink)
    }

    /**
     * Puts the share in place of the one with the same id, or adds it.
     */
    fun addOrReplaceShareLinkEntity(sharelink: ShareLinkEntity) {
        val index = shareList.indexOfFirst { it.id == sharelink.id }
        if (index >= 0) shareList[index] = sharelink else shareList.add(sharelink)
    }

    override fun deleteSharelinkById(id: String) {
        val index = shareList.indexOfFirst { it.id == id }
        if (index >= 0) shareList.removeAt(index)
    }

    override fun getChilds(): MutableList<FileInfo> = children

    fun setChilds(children: List<FileInfo>) {
        this.children = children.toMutableList()
    }

    /**
     * Counts the children; hidden ones only when includeHidden is set.
     */
    override fun getChildsCount(includeHidden: Boolean): Int =
        if (includeHidden) children.size else children.count { !it.isHidden }

    /**
     * Takes over what the server tells of the same file (times, size, rights, hash, image, member
     * count and shares); its children too when withChildren is set. Path and name stay.
     */
    fun copyInfoFrom(other: RemoteFileInfo, withChildren: Boolean) {
        if (other.id != null) id = other.id
        lastModified = other.lastModified
        creationTime = other.creationTime
        contentLength = other.contentLength
        sizeWasCalculated = other.sizeWasCalculated
        isReadable = other.isReadable
        isWritable = other.isWritable
        isTeamFolder = other.isTeamFolder
        nMembers = other.nMembers
        mHash = other.mHash
        image = other.image
        shareList = other.shareList.toMutableList()
        if (withChildren) children = other.children.toMutableList()
    }

    override fun isEqual(fileInfo: FileInfo?): Boolean = fileInfo != null && path == fileInfo.path

    override fun copy(): FileInfo = RemoteFileInfo(
        id, path, name, isDir, lastModified, creationTime, contentLength, hidden, isReadable,
        isWritable, isTeamFolder, nMembers, mHash, image, shareList, children
    ).also {
        it.sizeWasCalculated = sizeWasCalculated
        it.decodedName = decodedName
        it.directoryKey = directoryKey
        it.exportedDirectoryKey = exportedDirectoryKey
    }

    /**
     * Folders come before files; within each group names compare without regard to case.
     */
    override fun compareTo(other: FileInfo): Int = when {
        isDir && !other.isDirectory -> -1
        !isDir && other.isDirectory -> 1
        else -> getDecodedName().compareTo(other.decodedName, ignoreCase = true)
    }

    override fun equals(other: Any?): Boolean = other is FileInfo && isEqual(other)

    override fun hashCode(): Int = path.hashCode()

    override fun toString(): String = "RemoteFileInfo(path=$path, isDirectory=$isDir)"

    companion object {
        private const val serialVersionUID = 1L
        private const val HIDDEN_NAME_PREFIX = "."

        private fun nameOf(path: String): String = path.trimEnd('/').substringAfterLast('/')
    }
}
