/*
 * Gives the download screen a view model for any item type T by forwarding every IEntityViewModel
 * member to an EntityViewModel made from the same gateway factory, sorter and display-params
 * repository.
 */
package com.belnonex.hidrive.views.entity_view.screen.local_download

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModel
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel

/**
 * T is fixed at construction, and the gateway factory and sorter must agree on it.
 */
class DownloadLocalFilesViewModel<T>(itemsGatewayFactory: GatewayFactory<List<T>>,
                                     sorter: Sorter<T>,
                                     entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository):
        IDownloadLocalFilesViewModel<T>,
        IEntityViewModel<T, DataSource<@JvmSuppressWildcards List<T>>> by
        EntityViewModel(itemsGatewayFactory, sorter, entityViewDisplayParamsRepository)
