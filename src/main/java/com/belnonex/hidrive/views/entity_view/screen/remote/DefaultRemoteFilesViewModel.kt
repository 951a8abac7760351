/*
 * Serves remote files through EntityViewModel, inheriting its loading, sorting and display
 * handling. Each data source it emits is wrapped before it reaches subscribers, and nothing else
 * changes.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModel
import com.belnonex.hidrive.encryption.EncryptedDataSource

import io.reactivex.Observable

class DefaultRemoteFilesViewModel(itemsGatewayFactory: GatewayFactory<List<FileInfo>>,
                                  sorter: Sorter<FileInfo>,
                                  entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository):
        EntityViewModel<FileInfo>(
                itemsGatewayFactory,
                sorter,
                entityViewDisplayParamsRepository
        ), IDefaultRemoteFilesViewModel<FileInfo> {

    /**
     * Wraps every emitted DataSource in a new EncryptedDataSource. Errors and completion from the
     * base observable pass through untouched.
     */
    override fun dataSourceObservable(): Observable<DataSource<List<FileInfo>>> =
            super.dataSourceObservable()
                .map { EncryptedDataSource(it) }
}
