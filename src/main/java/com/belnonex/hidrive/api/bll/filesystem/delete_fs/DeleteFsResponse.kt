/*
 * Holds a bulk delete result as done and failed lists of different entry types; either may be
 * null.
 */
package com.belnonex.hidrive.api.bll.filesystem.delete_fs

import com.belnonex.hidrive.api.response.entity.RemoteFileInfoFSDeleteFailResponse
import com.belnonex.hidrive.api.response.entity.RemoteFileInfoFSDeleteSuccessResponse

data class DeleteFsResponse(val done: List<RemoteFileInfoFSDeleteSuccessResponse>?,
                            val failed: List<RemoteFileInfoFSDeleteFailResponse>?)
