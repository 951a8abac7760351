/*
 * Supplies remote-picker file listings by reusing the generic entity view model and wrapping each
 * data source it emits in an EncryptedDataSource. The gateway factory, sorter and display-params
 * repository pass straight to the parent, and only the emitted data source differs.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModel
import com.belnonex.hidrive.encryption.EncryptedDataSource

import io.reactivex.Observable

class DefaultRemotePickerFilesViewModel(
        itemsGatewayFactory: GatewayFactory<List<FileInfo>>,
        sorter: Sorter<FileInfo>,
        entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository
) : EntityViewModel<FileInfo>(
        itemsGatewayFactory,
        sorter,
        entityViewDisplayParamsRepository),
        IDefaultRemotePickerFilesViewModel<FileInfo> {

    /**
     * Each parent emission maps to exactly one wrapper, so emission count and timing are
     * unchanged; the cast widens the wrapper to the declared return type.
     */
    override fun dataSourceObservable(): Observable<DataSource<List<FileInfo>>> =
            super.dataSourceObservable()
                    .map { EncryptedDataSource(it) as DataSource<List<FileInfo>> }
}
