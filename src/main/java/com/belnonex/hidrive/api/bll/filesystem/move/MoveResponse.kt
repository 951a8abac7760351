/*
 * Holds a move result as nullable done and failed lists, both of RemoteFileInfoResponse entries.
 */
package com.belnonex.hidrive.api.bll.filesystem.move

import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse

data class MoveResponse(val done: List<RemoteFileInfoResponse>?,
                        val failed: List<RemoteFileInfoResponse>?)
