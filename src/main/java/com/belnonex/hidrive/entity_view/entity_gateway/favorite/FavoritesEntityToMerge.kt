/*
 * Pairs a local file record with its remote lookup result and a processing flag, as input for
 * merging favorite entries.
 */
package com.belnonex.hidrive.entity_view.entity_gateway.favorite

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo

data class FavoritesEntityToMerge(
        val fileInfo: FileInfo,
        val remote : DomainGatewayResult<RemoteFileInfo>,
        val isFileProcessing: Boolean
)
