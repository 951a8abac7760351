/*
 * Builds the local-files view model the same way as FavoriteFilesViewModel, with every
 * IEntityViewModel member served by an EntityViewModel built from the three constructor arguments.
 */
package com.belnonex.hidrive.views.entity_view.screen.favorite

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModel
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel

/**
 * Only the injected gateway factory, sorter and repository set this class apart from
 * FavoriteFilesViewModel; the delegate is fixed at construction and cannot be swapped later.
 */
class LocalFilesViewModel(
    itemsGatewayFactory: GatewayFactory<List<FileInfo>>,
    sorter: Sorter<FileInfo>,
    entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository
) : ILocalFilesViewModel<FileInfo>, IEntityViewModel<FileInfo, DataSource<List<FileInfo>>> by EntityViewModel(
    itemsGatewayFactory,
    sorter,
    entityViewDisplayParamsRepository
)
