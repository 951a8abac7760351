package com.belnonex.hidrive.api.bll.teamfolder.users

/**
 * A member of a team folder and its rights, as "teamfolder/users" returns it.
 */
data class TeamfolderUserResponse(
    val name: String?,
    val readable: Boolean?,
    val writable: Boolean?
)
