/*
 * Implements UploadFileCompletionListener by discarding every upload result, for callers that need
 * a listener but no reaction.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

class NullUploadFileCompletionListener: UploadFileCompletionListener {
    override fun documentUploaded(result: DomainGatewayResult<RemoteFileInfo>) {}
}
