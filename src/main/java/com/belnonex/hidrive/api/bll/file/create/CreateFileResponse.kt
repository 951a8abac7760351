package com.belnonex.hidrive.api.bll.file.create

/**
 * Class representing the response of the server to a file-creation request
 * @param name the name of the created file
 * @param path the path of the created file
 * @param id the id of the created file
 * @param mtime the last modified time of the created file
 * @param ctime the creation time of the created file
 * @param type the type of the created entry
 * @param readable is the file readable
 * @param writable is the file writable
 * @param teamfolder is the file a team folder
 * @param size the size of the file
 */
data class CreateFileResponse(
    val name: String?,
    val path: String?,
    val id: String?,
    val mtime: Long?,
    val ctime: Long?,
    val type: String?,
    val readable: Boolean?,
    val writable: Boolean?,
    val teamfolder: Boolean?,
    val size: Long?)
