/*
 * Pairs two lists of file info, done and failedException, as one immutable value.
 */
package com.belnonex.hidrive.core.api.dal

data class Move(
    val done: List<RemoteFileInfo>,
    val failedException: List<RemoteFileInfo>
)
