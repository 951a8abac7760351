/*
 * Serves a paged list of favorite files to a list view and its registered listeners. A
 * PagedDataSource is built from a favorites data source whose query depends on the sort type, and
 * it is published through a BehaviorSubject. Range requests go through the injected gateway
 * factory on the io scheduler, and results come back on the main thread. The status subject is
 * shared with the data source, and loadRange drives it. Changing the sort type reloads the first
 * range, swaps in a new data source and asks the view to scroll to the top. Member injection must
 * finish before any data source is created, because its callable reads the injected repository.
 */
package com.belnonex.hidrive.views.entity_view.screen.favorite

import android.content.Context
import android.util.Log
import com.sellalin.zuzik.itemsview.gateway.Gateway
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource.Status
import com.belnonex.hidrive.api.annotations.Default
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.CompositeEntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel
import com.belnonex.hidrive.db.room.data_source.FavoriteFileInfoDataSourceFactory
import com.belnonex.hidrive.db.query.FavoriteFilesQueryBuilder
import com.belnonex.hidrive.entity_view.entity_gateway.favorite.FavoriteFilesGatewayFactory
import com.belnonex.hidrive.repository.FavoritesFileInfoRepository
import com.belnonex.hidrive.views.entity_view.pagination.IPagedFilesViewModel
import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import kotlin.math.max
import roboguice.RoboGuice

/**
 * The context is used only to get the injector for member injection in init.
 */
class PagedFavoriteFilesViewModel(
    context: Context,
    private val itemsGatewayFactory: GatewayFactory<List<FileInfo>>,
    private val entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository
) : IPagedFilesViewModel<FileInfo>, IEntityViewModel<FileInfo, PagedDataSource<FileInfo>> {

    /**
     * Read each time a favorites gateway executes, so it must be injected before the first load.
     */
    @Default
    @Inject
    private lateinit var apiClientWrapper: ApiClientWrapper

    /**
     * Handed to every favorites data source factory, including the one created in init.
     */
    @Inject
    private lateinit var favoriteFileInfoRepository: FavoritesFileInfoRepository

    /**
     * Set by loadRange and read by startLoadingItems to choose where a reload resumes.
     */
    private var lastOffset: Int = 0

    /**
     * Holds the one in-flight range load; each new load disposes it first, so only the latest
     * request reaches listeners.
     */
    private var itemGatewaySubscription: Disposable
    private var loadItemsOnSortingChangeDisposable: Disposable
    private val listener = CompositeEntityViewModelListener<FileInfo>()
    /**
     * Passed into every PagedDataSource, so the data source and loadRange share one status stream
     * that starts as SUCCESS.
     */
    private val statusObservable = BehaviorSubject.createDefault(Status.SUCCESS)
    /**
     * Subscribers that arrive late still receive the current data source.
     */
    private val dataSourceObservable = BehaviorSubject.create<PagedDataSource<FileInfo>>()
    private val scrollToPositionEvent = PublishSubject.create<Int>()

    private val pageSize = 50
    /**
     * Three pages, so 150 items per load.
     */
    private val limit = pageSize * 3

    /**
     * The sort type of the published data source; updateDataSource rebuilds only when the stored
     * params differ from it.
     */
    private var lastSortType: SortType
    
    init {
        itemGatewaySubscription = Disposables.empty()
        loadItemsOnSortingChangeDisposable = Disposables.empty()
        lastSortType = entityViewDisplayParamsRepository.load().sortType
        // Must run before the subscription below, because Single.fromCallable with no scheduler
        // runs the callable synchronously on this thread and reads favoriteFileInfoRepository.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
        createPagedDataSource(lastSortType).subscribe({
            dataSourceObservable.onNext(it)
        }, {
            logError(it)
        })
    }

    private fun createPagedDataSource(sortType: SortType): Single<PagedDataSource<FileInfo>> {
        return Single.fromCallable {
            PagedDataSource(
                FavoriteFileInfoDataSourceFactory(
                    favoriteFileInfoRepository,
                    FavoriteFilesQueryBuilder(sortType)
                ),
                pageSize,
                createFavoritesFilesGateway(),
                statusObservable
            )
        }
    }

    /**
     * Each execute notifies listeners that loading began and builds a fresh gateway; only
     * completion is reported here, not errors.
     */
    private fun createFavoritesFilesGateway(): Gateway<List<FileInfo>> {
        return object : Gateway<List<FileInfo>> {
            override fun execute(): rx.Observable<List<FileInfo>> {
                listener.onBeganLoadItems()
                return FavoriteFilesGatewayFactory(apiClientWrapper).create().execute()
                    .doOnCompleted { listener.onLoadItemsCompleted() }
            }
        }
    }

    override fun dataSourceObservable(): Observable<PagedDataSource<FileInfo>> = dataSourceObservable

    override fun scrollToPositionEvent(): Observable<Int> = scrollToPositionEvent

    override fun addListener(listener: EntityViewModelListener<FileInfo>) {
        this.listener.addListener(listener)
    }

    override fun removeListener(listener: EntityViewModelListener<FileInfo>) {
        this.listener.removeListener(listener)
    }

    override fun startLoadingItems() {
        val entityViewDisplayParams = entityViewDisplayParamsRepository.load()
        updateDataSource(entityViewDisplayParams.sortType)
        // Runs after the sort check, so a pending range load is cancelled before the reload
        // starts.
        stopLoadingItems()
        // Reload starting one page before the last requested range
        val offset = max(0, lastOffset - pageSize)
        listener.onBeganLoadItems()
        itemGatewaySubscription = loadItems(offset, limit)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { listener.onItemsLoaded(it, offset, limit) },
                { listener.onLoadItemsError(it) },
                { listener.onLoadItemsCompleted() }
            )
    }

    private fun updateDataSource(currentlySelectedSortType: SortType) {
        // Equal sort types skip the rebuild, so repeated startLoadingItems calls reuse the current
        // data source.
        if (currentlySelectedSortType != lastSortType) {
            lastSortType = currentlySelectedSortType
            createPagedDataSource(lastSortType)
                .subscribe({ dataSource ->
                    dataSourceObservable.onNext(dataSource)
                    listener.onLoadItemsCompleted()
                }, { logError(it) })
        }
    }

    override fun loadRange(offset: Int, limit: Int) {
        stopLoadingItems()
        // Stored before loading, so a later startLoadingItems resumes near here even if this load
        // is cancelled or fails.
        lastOffset = offset
        statusObservable.onNext(Status.RUNNING)

        itemGatewaySubscription =
            loadItems(offset, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The status is updated before listeners are told, so the data source sees
                        // SUCCESS first.
                        statusObservable.onNext(Status.SUCCESS)
                        listener.onItemsLoaded(it, offset, limit)
                    },
                    {
                        statusObservable.onNext(Status.FAILED)
                        listener.onLoadItemsError(it)
                        logError(it)
                    },
                    { listener.onLoadItemsCompleted() }
                )
    }

    private fun loadItems(
        offset: Int,
        limit: Int
    ): Observable<List<FileInfo>> {
        // Converts the gateway's RxJava 1 observable to RxJava 2, subscribes on io and delivers on
        // the main thread; errors are logged here and again by loadRange.
        return RxJavaInterop.toV2Observable(itemsGatewayFactory.create(
            offset,
            limit
        ).execute())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { logError(it) }
    }

    /**
     * Cancels only the range load; a reload triggered by a sorting change is tracked separately.
     */
    override fun stopLoadingItems() = itemGatewaySubscription.dispose()

    override fun onUpdateSortingType(sortType: SortType) {
        // Disposing the previous reload means that when sort changes come quickly, only the last
        // one is applied.
        loadItemsOnSortingChangeDisposable.dispose()
        // A failed reload still switches to the new sorting
        loadItemsOnSortingChangeDisposable =
            loadItems(0, limit)
                .onErrorResumeNext(Observable.just(emptyList()))
                .flatMapSingle { createPagedDataSource(sortType) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Updated only once the new data source exists, so updateDataSource compares
                    // against the sort actually applied.
                    lastSortType = sortType
                    dataSourceObservable.onNext(it)
                    // The new ordering is shown from its first item.
                    scrollToPositionEvent.onNext(0)
                }, {
                    logError(it)
                })
    }

    private fun logError(throwable: Throwable) {
        // Falls back to toString when the throwable has no message.
        Log.e(javaClass.simpleName, throwable.message ?: throwable.toString())
    }

}
