/*
 * Serves public files through EntityViewModel, inheriting its loading, sorting and
 * display-parameter handling. The one change is that each data source the base class emits is
 * wrapped before subscribers see it.
 */
package com.belnonex.hidrive.views.entity_view.screen.public_files

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModel
import com.belnonex.hidrive.encryption.EncryptedDataSource

import io.reactivex.Observable

class DefaultPublicFilesViewModel(itemsGatewayFactory: GatewayFactory<List<FileInfo>>,
                                  sorter: Sorter<FileInfo>,
                                  entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository):
        EntityViewModel<FileInfo>(
                itemsGatewayFactory,
                sorter,
                entityViewDisplayParamsRepository
        ), IDefaultPublicFilesViewModel<FileInfo> {

    /**
     * Each emission from the base stream is mapped into a new EncryptedDataSource. Timing, errors
     * and completion still come from super.dataSourceObservable(), and only the item type changes.
     */
    override fun dataSourceObservable(): Observable<DataSource<List<FileInfo>>> =
            super.dataSourceObservable()
                .map { EncryptedDataSource(it) }
}
