package com.belnonex.hidrive.views.entity_view.screen.remote

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

/**
 * A screen that wants the result of a document upload started from it (a scan, an edited file).
 */
interface UploadFileCompletionListener {
    fun documentUploaded(result: DomainGatewayResult<RemoteFileInfo>)
}
