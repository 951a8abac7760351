package com.belnonex.hidrive.api.bll.teamfolder.get

/**
 * A team folder as the "teamfolder" endpoint returns it.
 */
data class GetTeamfolderResponse(
    val id: String?,
    val name: String?,
    val path: String?
)
