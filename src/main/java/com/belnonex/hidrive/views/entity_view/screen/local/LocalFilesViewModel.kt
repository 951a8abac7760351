/*
 * Builds the view model for local files by handing every IEntityViewModel call to an
 * EntityViewModel that is created from the three constructor arguments. The class adds no logic of
 * its own, so loading, sorting and display parameters all follow EntityViewModel's behaviour.
 */
package com.belnonex.hidrive.views.entity_view.screen.local

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModel
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel
import com.belnonex.hidrive.views.entity_view.screen.favorite.ILocalFilesViewModel

class LocalFilesViewModel(itemsGatewayFactory: GatewayFactory<List<FileInfo>>,
                          sorter: Sorter<FileInfo>,
                          entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository):
        ILocalFilesViewModel<FileInfo>,
        IEntityViewModel<FileInfo, DataSource<@JvmSuppressWildcards List<FileInfo>>> by
        EntityViewModel(itemsGatewayFactory, sorter, entityViewDisplayParamsRepository)
