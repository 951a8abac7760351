/*
 * Carries two booleans describing read and write availability of team folders.
 */
package com.belnonex.hidrive.manager.permission

data class TeamfoldersInfo(val hasReadableTeamfolder: Boolean, val hasWritableTeamfolder: Boolean)
