/*
 * Backs the share-links screen by forwarding every list operation to one private EntityViewModel.
 * That delegate is built from the injected gateway factory, sorter and display-params repository,
 * and it owns loading, sorting and listeners. Separately, loadFileInfoByPath fetches metadata for
 * a single remote path. It runs the request on the RxJava IO scheduler and hands the outcome to
 * the caller's callbacks on the Android main thread. Apart from the delegate and apiClientWrapper,
 * the class keeps no state of its own.
 */
package com.belnonex.hidrive.views.entity_view.screen.share

import com.syvera.general.actions.ParamAction
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult
import com.belnonex.hidrive.core.api.bll.meta.GetFileMetadataGatewayFactoryImpl
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModel
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ShareFilesViewModel(
    val apiClientWrapper: ApiClientWrapper,
    itemsGatewayFactory: GatewayFactory<List<ShareLinkEntity>>,
    sorter: Sorter<ShareLinkEntity>,
    entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository
) : IShareFilesViewModel<ShareLinkEntity>,
    IEntityViewModel<ShareLinkEntity, DataSource<MutableList<ShareLinkEntity>>> {

    /**
     * This is the single delegate behind all overridden members below, each of which passes its
     * arguments through unchanged.
     */
    private val entityViewModel = EntityViewModel(itemsGatewayFactory, sorter, entityViewDisplayParamsRepository)

    /**
     * Only the first emission of the gateway stream is used. If the stream completes without
     * emitting, firstOrError signals an error, and the second consumer passes it to onError.
     */
    fun loadFileInfoByPath(path: String, onLoaded: ParamAction<RemoteFileInfo?>, onError: ParamAction<Throwable?>) {
        // A new metadata gateway factory is created on each call, using the shared
        // apiClientWrapper.
        GetFileMetadataGatewayFactoryImpl(apiClientWrapper)
            .create(path)
            .execute().firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { result: DomainGatewayResult<RemoteFileInfo> ->
                    when {
                        // A non-null result takes precedence even if error is also set. If both
                        // are null, neither callback runs.
                        result.result != null -> {
                            onLoaded.execute(result.result)
                        }
                        result.error != null -> {
                            onError.execute(result.error)
                        }
                    }
                },
                Consumer { onError.execute(it) })
    }

    override fun addListener(listener: EntityViewModelListener<ShareLinkEntity>) {
        entityViewModel.addListener(listener)
    }

    override fun dataSourceObservable() = entityViewModel.dataSourceObservable()

    /**
     * A null sortType is forwarded as is, and the delegate decides what it means.
     */
    override fun onUpdateSortingType(sortType: SortType?) {
        entityViewModel.onUpdateSortingType(sortType)
    }

    override fun removeListener(listener: EntityViewModelListener<ShareLinkEntity>) {
        entityViewModel.removeListener(listener)
    }

    override fun startLoadingItems() {
        entityViewModel.startLoadingItems()
    }

    override fun stopLoadingItems() {
        entityViewModel.stopLoadingItems()
    }
}
