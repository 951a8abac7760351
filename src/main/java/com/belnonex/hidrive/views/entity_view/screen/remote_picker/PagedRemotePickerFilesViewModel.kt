/*
 * Provides the paged remote picker view model by delegating to a PagedRemoteFilesViewModel and
 * keeping no state of its own. IEntityViewModel members are forwarded through Kotlin interface
 * delegation to entityModel, while loadRange is forwarded explicitly. Callers may inject the
 * delegate; otherwise one is built from the path, gateway factory, query builder factory and
 * display-params repository.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker

import androidx.sqlite.db.SupportSQLiteQuery

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel
import com.belnonex.hidrive.db.query.query_builder_factory.QueryBuilderFactory
import com.belnonex.hidrive.views.entity_view.screen.remote.PagedRemoteFilesViewModel

import io.reactivex.Observable

class PagedRemotePickerFilesViewModel @JvmOverloads constructor(
        path: String,
        itemsGatewayFactory: GatewayFactory<List<FileInfo>>,
        entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository,
        queryBuilderFactory: QueryBuilderFactory<SupportSQLiteQuery>,
        private val entityModel: PagedRemoteFilesViewModel = PagedRemoteFilesViewModel(
                path,
                itemsGatewayFactory,
                queryBuilderFactory,
                entityViewDisplayParamsRepository)
) : IPagedRemotePickerFilesViewModel<FileInfo>,
        IEntityViewModel<FileInfo, PagedDataSource<FileInfo>> by entityModel {

    /**
     * Offset and limit go unchanged to the delegate, so paging behaviour is entirely
     * entityModel's.
     */
    override fun loadRange(offset: Int, limit: Int) = entityModel.loadRange(offset, limit)
}
