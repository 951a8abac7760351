/*
 * Serves a paged list of one remote directory's entries to a view. It builds PagedDataSource
 * instances that pair a query from queryBuilderFactory with a gateway that fetches the listing
 * through apiClientWrapper, and falls back to cached RemoteFileInfo children on error. The current
 * source lives in a BehaviorSubject, so late subscribers get the newest one; it is rebuilt when
 * the sort type or system-file visibility changes. Range loads run on the io scheduler through
 * itemsGatewayFactory and report on the main thread to a composite listener and to the shared
 * statusObservable. Only one range load is kept at a time, because each new one disposes the
 * previous.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote

import android.util.Log

import androidx.sqlite.db.SupportSQLiteQuery

import com.sellalin.zuzik.itemsview.gateway.Gateway
import com.sellalin.zuzik.itemsview.gateway.GatewayFactory
import com.sellalin.zuzik.itemsview.recyclerview.adapter.PagedDataSource
import com.sellalin.zuzik.redux.core.extension.asConsumer
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.api.annotations.Default
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper
import com.belnonex.hidrive.base.AppContextWrapper
import com.belnonex.hidrive.core.annotations.availability.Network
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.utils.availability.Availability
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.CompositeEntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel
import com.belnonex.hidrive.db.query.query_builder_factory.QueryBuilderFactory
import com.belnonex.hidrive.db.room.data_source.RemoteFileInfoDataSourceFactory
import com.belnonex.hidrive.repository.RemoteFileInfoRepository
import com.belnonex.hidrive.repository.ShareLinkEntityRepository
import com.belnonex.hidrive.views.entity_view.pagination.IPagedFilesViewModel

import hu.akarnokd.rxjava.interop.RxJavaInterop
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import kotlin.math.max

import roboguice.RoboGuice

class PagedRemoteFilesViewModel(
    private val path: String,
    private val itemsGatewayFactory: GatewayFactory<List<FileInfo>>,
    private val queryBuilderFactory: QueryBuilderFactory<SupportSQLiteQuery>,
    private val entityViewDisplayParamsRepository: EntityViewDisplayParamsRepository
) : IPagedFilesViewModel<FileInfo>, IEntityViewModel<FileInfo, PagedDataSource<FileInfo>> {

    @Default
    @Inject
    lateinit var apiClientWrapper: ApiClientWrapper

    @Inject
    lateinit var remoteFileInfoRepository: RemoteFileInfoRepository

    @Inject
    lateinit var shareLinkEntityRepository: ShareLinkEntityRepository

    @Network
    @Inject
    lateinit var networkAvailability: Availability

    /**
     * Together with preloadPagesCount, startLoadingItems and onUpdateSortingType fetch 50 × 3 =
     * 150 items at once.
     */
    private val pageSize = 50
    private val preloadPagesCount = 3

    /**
     * Holds the single active range load; startLoadingItems and loadRange dispose it through
     * stopLoadingItems before replacing it.
     */
    private var itemGatewaySubscription: Disposable = Disposables.empty()
    /**
     * Kept apart from itemGatewaySubscription, so range loads never cancel a sort-change reload
     * and the reverse.
     */
    private var loadItemsOnSortingChangeDisposable: Disposable = Disposables.empty()

    private val listener = CompositeEntityViewModelListener<FileInfo>()

    /**
     * Every PagedDataSource built here shares this subject; loadRange moves it to RUNNING, then
     * SUCCESS or FAILED.
     */
    private val statusObservable: BehaviorSubject<PagedDataSource.Status> =
        BehaviorSubject.createDefault(PagedDataSource.Status.SUCCESS)

    private var lastSortType: SortType

    private var lastShowSystemFiles: Boolean

    /**
     * Offset of the last loadRange request, before any hidden-file shift; startLoadingItems
     * resumes from it.
     */
    private var lastOffset: Int

    /**
     * Has no initial value until the Single in init delivers the first source.
     */
    private val dataSourceObservable: BehaviorSubject<PagedDataSource<FileInfo>> = BehaviorSubject.create()
    private val scrollToPositionEvent: PublishSubject<Int> = PublishSubject.create()

    init {
        val contextWrapper = AppContextWrapper.create()
        // Injection must come before createDataSource, whose gateway and data source factory read
        // the injected repositories.
        RoboGuice.getInjector(contextWrapper.getContext()).injectMembersWithoutViews(this)
        val params = entityViewDisplayParamsRepository.load()

        lastSortType = params.sortType
        lastShowSystemFiles = PreferenceSettingsManager.showSystemFolder()
        lastOffset = 0

        // Single.fromCallable has no subscribeOn here, so the source is built on the constructor's
        // thread; if building throws, the error is only logged and dataSourceObservable stays
        // empty.
        createDataSource(lastSortType)
            .subscribe(
                dataSourceObservable.asConsumer(),
                Consumer { logError(it) }
            )
    }

    override fun dataSourceObservable(): Observable<PagedDataSource<FileInfo>> =
        dataSourceObservable

    override fun scrollToPositionEvent(): Observable<Int> = scrollToPositionEvent

    override fun addListener(listener: EntityViewModelListener<FileInfo>) {
        this.listener.addListener(listener)
    }

    override fun removeListener(listener: EntityViewModelListener<FileInfo>) {
        this.listener.removeListener(listener)
    }

    /**
     * Reads showSystemFiles straight from preferences rather than from lastShowSystemFiles, so the
     * query follows the current setting.
     */
    private fun createDataSource(sortType: SortType): Single<PagedDataSource<FileInfo>> {
        return Single.fromCallable {
            PagedDataSource(
                dataSourceFactory = RemoteFileInfoDataSourceFactory(
                    remoteFileInfoRepository = remoteFileInfoRepository,
                    queryBuilder = queryBuilderFactory.create(
                        sortType = sortType,
                        directoryPath = path,
                        showSystemFiles = PreferenceSettingsManager.showSystemFolder()
                    )
                ),
                pageSize = pageSize,
                gateway = createRemoteFilesGateway(),
                status = statusObservable
            )
        }
    }

    private fun createRemoteFilesGateway(): Gateway<List<FileInfo>> {
        return object : Gateway<List<FileInfo>> {

            /**
             * Runs each time the data source executes the gateway. doOnComplete sits before
             * onErrorResumeNext, so onLoadItemsCompleted is not called when the cached fallback
             * list is emitted; BUFFER is used to convert the result to an RxJava 1 Observable.
             */
            override fun execute(): rx.Observable<List<FileInfo>> {
                listener.onBeganLoadItems()
                return RxJavaInterop.toV1Observable(GetDirectoryGatewayFactoryImpl(apiClientWrapper).create(path, true).execute()
                    .map<List<FileInfo>> { it.result.getChilds() }
                    .doOnComplete { listener.onLoadItemsCompleted() }
                    .onErrorResumeNext(getAllFilesByPath(path).toObservable()), BackpressureStrategy.BUFFER)
            }
        }
    }

    /**
     * Returns an empty list when nothing is cached for the path; filterIsInstance keeps only
     * RemoteFileInfo children.
     */
    private fun getAllFilesByPath(path: String): Single<List<RemoteFileInfo>> {
        return remoteFileInfoRepository.getRemoteFileInfo(path)
            .map { remoteFileInfoOptional ->
                if (remoteFileInfoOptional.isPresent) {
                    remoteFileInfoOptional.get().childs.filterIsInstance<RemoteFileInfo>()
                } else {
                    emptyList()
                }
            }
    }

    /*
     * Refreshes the data source if the display params changed, then preloads pages around the last offset
     */
    override fun startLoadingItems() {
        // Reloads the saved params on every start, so a sort chosen elsewhere is picked up here.
        val params = entityViewDisplayParamsRepository.load()

        updateDataSource(
            currentlySelectedSortType = params.sortType,
            currentlySelectedShowSystemFiles = PreferenceSettingsManager.showSystemFolder()
        )

        listener.onBeganLoadItems()
        // Disposes any load still running after the listener is told loading began, so the old
        // load cannot deliver results once the new one starts.
        stopLoadingItems()
        // Starts one page before the last offset and clamps at zero: lastOffset 120 gives offset
        // 70 and limit 150, while lastOffset 30 gives offset 0.
        val offset = max(0, lastOffset - pageSize)
        val limit = pageSize * preloadPagesCount

        itemGatewaySubscription = loadItems(offset = offset, limit = limit)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { listener.onItemsLoaded(it, offset, limit) },
                Consumer { listener.onLoadItemsError(it) },
                Action { listener.onLoadItemsCompleted() }
            )
    }

    override fun loadRange(offset: Int, limit: Int) {
        stopLoadingItems()
        statusObservable.onNext(PagedDataSource.Status.RUNNING)
        lastOffset = offset

        // With system files hidden, the requested offset is shifted past the hidden entries before
        // it. For example, offset 100 with 4 hidden entries before it loads from 104, and that
        // shifted offset is what the listener receives.
        itemGatewaySubscription = Single.just(lastShowSystemFiles)
            .flatMap {
                return@flatMap if (!it) {
                    calculateOffsetAccordingToHiddenFiles(offset)
                } else {
                    Single.just(offset)
                }
            }
            .flatMapObservable { calculatedOffset ->
                loadItems(calculatedOffset, limit).map { calculatedOffset to it }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { (calculatedOffset, items) ->
                    statusObservable.onNext(PagedDataSource.Status.SUCCESS)
                    listener.onItemsLoaded(items, calculatedOffset, limit)
                },
                Consumer { error ->
                    statusObservable.onNext(PagedDataSource.Status.FAILED)
                    listener.onLoadItemsError(error)
                    logError(error)
                },
                Action { listener.onLoadItemsCompleted() }
            )
    }

    /**
     * Counts with lastSortType, which must match the order of the current query for the shift to
     * line up.
     */
    private fun calculateOffsetAccordingToHiddenFiles(offset: Int) =
        remoteFileInfoRepository.getCountOfHiddenFilesByOffset(path, offset, lastSortType)
            .map { countOfHiddenFiles -> offset + countOfHiddenFiles }

    /**
     * Errors are logged here and still passed downstream, so subscribers also receive them.
     */
    private fun loadItems(offset: Int, limit: Int): Observable<List<FileInfo>> {
        return RxJavaInterop.toV2Observable(itemsGatewayFactory.create(offset, limit).execute())
            .subscribeOn(Schedulers.io())
            .doOnError { logError(it) }
    }

    override fun stopLoadingItems() {
        // Skips disposal when the load already ended or was disposed.
        if (!itemGatewaySubscription.isDisposed) {
            itemGatewaySubscription.dispose()
        }
    }

    private fun updateDataSource(
        currentlySelectedSortType: SortType,
        currentlySelectedShowSystemFiles: Boolean
    ) {
        // Rebuilds only on a real change; the last values are stored before the asynchronous
        // build, so a repeat call with the same values does nothing even if the build fails.
        if (currentlySelectedSortType != lastSortType ||
            currentlySelectedShowSystemFiles != lastShowSystemFiles
        ) {
            lastSortType = currentlySelectedSortType
            lastShowSystemFiles = currentlySelectedShowSystemFiles

            // On success the new source is published and the listener is told loading completed,
            // matching the onBeganLoadItems that startLoadingItems emits next.
            createDataSource(lastSortType).subscribe(
                Consumer {
                    dataSourceObservable.onNext(it)
                    listener.onLoadItemsCompleted()
                },
                Consumer { logError(it) }
            )
        }
    }

    /**
     * Cancels any earlier sort change first. When the network is available it clears share link
     * entities, then loads the first 150 items. Each emitted list is ignored and only triggers
     * building a new data source for the new sort type. When offline, a single empty list triggers
     * one rebuild straight away.
     */
    override fun onUpdateSortingType(sortType: SortType) {
        loadItemsOnSortingChangeDisposable.dispose()

        loadItemsOnSortingChangeDisposable = Observable.just(networkAvailability.available())
            .flatMap {
                return@flatMap if (it) {
                    invalidateDatabase().andThen(
                        loadItems(
                            0, pageSize * preloadPagesCount
                        )
                    )
                } else {
                    Observable.just(emptyList())
                }
            }
            .flatMapSingle { createDataSource(sortType) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer {
                    // lastSortType changes only once a new source exists, on the main thread, and
                    // the view is then scrolled back to position 0.
                    lastSortType = sortType
                    dataSourceObservable.onNext(it)
                    scrollToPositionEvent.onNext(0)
                },
                Consumer { logError(throwable = it) }
            )
    }

    private fun invalidateDatabase(): Completable = shareLinkEntityRepository.deleteAll()

    private fun logError(throwable: Throwable) {
        // Tags with the class's simple name and falls back to toString when the throwable has no
        // message.
        Log.e(PagedRemoteFilesViewModel::class.java.simpleName, throwable.message ?: throwable.toString())
    }
}
