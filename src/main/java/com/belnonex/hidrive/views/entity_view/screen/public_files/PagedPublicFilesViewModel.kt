/*
 * Gives public files a paged view model that forwards every IEntityViewModel call to a
 * PagedRemoteFilesViewModel. By default that model is built from the path, gateway factory, query
 * builder factory and repository passed in. Paged loading is requested through loadRange, which
 * also goes to the same model.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files

import androidx.sqlite.db.SupportSQLiteQuery

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel
import com.belnonex.hidrive.db.query.query_builder_factory.QueryBuilderFactory
import com.belnonex.hidrive.views.entity_view.screen.remote.PagedRemoteFilesViewModel

class PagedPublicFilesViewModel @JvmOverloads constructor(path: String,
                                itemsGatewayFactory: GatewayFactory<List<FileInfo>>,
                                entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository,
                                queryBuilderFactory: QueryBuilderFactory<SupportSQLiteQuery>,
                                private val model: PagedRemoteFilesViewModel = PagedRemoteFilesViewModel(path,
                                                                                                         itemsGatewayFactory,
                                                                                                         queryBuilderFactory,
                                                                                                         entityViewDisplayParamsRepository)):
        IPagedPublicFilesViewModel<FileInfo>,
                IEntityViewModel<FileInfo, PagedDataSource<FileInfo>> by model {

    /**
     * Forwards directly, so offset and limit reach the model unchanged.
     */
    override fun loadRange(offset: Int, limit: Int): Unit = model.loadRange(offset, limit)
}
