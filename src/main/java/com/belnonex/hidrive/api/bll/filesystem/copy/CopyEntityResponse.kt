/*
 * Models a copy outcome as two nullable lists, one of copied file infos and one of failed entries.
 */
package com.belnonex.hidrive.api.bll.filesystem.copy

import com.belnonex.hidrive.api.response.entity.RemoteFileInfoResponse

class CopyEntityResponse(val done: List<RemoteFileInfoResponse>?,
                         val failed: List<CopyFailedEntityResponse>?)
