/*
 * Runs a file search through a gateway and publishes the results as a sorted data source,
 * reporting start, loaded items, completion and errors to the registered listeners. A new or
 * restarted query builds a gateway from the factory and pushes it into a behavior subject. The
 * previous request is stopped first, and then a load begins. The load subscribes to that subject
 * on an IO thread, drops files that the encrypted-path predicate matches, clears stale thumbnails
 * and delivers the list on the main thread. The latestResultLoaded flag turns repeated start calls
 * into no-ops until the query changes or the result is marked outdated.
 */
package com.belnonex.hidrive.views.entity_view.screen.search

import android.util.Log

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DefaultDataSource
import com.belnonex.hidrive.api.bll.search.SearchFilesLoadingException
import com.belnonex.hidrive.api.bll.search.SearchGatewayFactory
import com.belnonex.hidrive.api.connection.gateway.interfaces.CancellableGateway
import com.belnonex.hidrive.core.api.dal.FileInfo
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager
import com.belnonex.hidrive.core.pagination.SortedDataSource
import com.belnonex.hidrive.core.utils.availability.Availability
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter
import com.belnonex.hidrive.core.utils.kotlin.extension.safeDispose
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.CompositeEntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.IEntityViewModel
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate
import com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner
import com.belnonex.hidrive.views.entity_view.screen.search.query.SearchQuery

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class SearchFilesViewModel(
    private val itemsGatewayFactory: SearchGatewayFactory<RemoteFileInfo>,
    private val thumbnailCacheManager: ThumbnailCacheManager<FileInfo>,
    private val thumbnailCacheCleaner: EntityCacheCleaner<FileInfo>,
    private val networkAvailability: Availability,
    private val encryptedRemoteFilePathPredicate: EncryptedRemoteFilePathPredicate,
    private val sorter: Sorter<FileInfo>,
    private val sortType: SortType
) : ISearchFilesViewModel<FileInfo>, IEntityViewModel<FileInfo, DataSource<@JvmSuppressWildcards List<FileInfo>>> {

    private val listener: CompositeEntityViewModelListener<FileInfo>
    /**
     * A behavior subject, so a new observer at once receives the last published data source;
     * updateItem also reads its current value to patch one file.
     */
    private val dataSourceObservable: BehaviorSubject<DataSource<List<FileInfo>>>
    /**
     * Holds the gateway for the current query; its latest value is what a load subscribes to and
     * what stopLoadingItems cancels.
     */
    private val loadItems: BehaviorSubject<CancellableGateway<List<RemoteFileInfo>>>
    private var loadDisposable: Disposable? = null
    /**
     * Null until the first changeSearchQuery, and while null restartSearch does nothing.
     */
    private var latestSearchQuery: SearchQuery? = null
    private var latestResultLoaded: Boolean = false

    init {
        listener = CompositeEntityViewModelListener()
        dataSourceObservable = BehaviorSubject.create()
        loadItems = BehaviorSubject.create()
    }

    override fun dataSourceObservable(): Observable<DataSource<List<FileInfo>>> {
        return dataSourceObservable
    }

    override fun onUpdateSortingType(sortType: SortType) {
    }

    override fun addListener(listener: EntityViewModelListener<FileInfo>) {
        this.listener.addListener(listener)
    }

    override fun removeListener(listener: EntityViewModelListener<FileInfo>) {
        this.listener.removeListener(listener)
    }

    /**
     * Clearing the flag lets the next startLoadingItems run the same gateway again instead of
     * returning early.
     */
    override fun setLatestResultOutdated() {
        latestResultLoaded = false
    }

    override fun startLoadingItems() {
        // Once a result for the current gateway has arrived, later calls stop here and notify no
        // listener.
        if (latestResultLoaded) return

        listener.onBeganLoadItems()
        // Drops any running subscription before a new load begins. The gateway held now is the one
        // about to run, so it is not canceled here (the cancel, on another thread, could stop it).
        loadDisposable.safeDispose()
        // Without network an empty list is published and the error reported; the gateway is not
        // run.
        if (!networkAvailability.available()) {
            dataSourceObservable.onNext(DefaultDataSource(emptyList<FileInfo>()))
            listener.onLoadItemsError(NoInternetConnectionException())
        } else if (loadItems.hasValue()) {
            // loadItems has a value only after the first changeSearchQuery; before that the branch
            // below just reports completion.
            loadDisposable.safeDispose()
            loadDisposable = loadItems
                    .observeOn(Schedulers.io())
                    .flatMap { searchGateway ->
                        searchGateway
                                .execute()
                                .flatMap { result ->
                                    if (result.result != null) {
                                        // Files inside encrypted folders are left out of the search results
                                        val filteredResult = result.result.filterNot {
                                            encryptedRemoteFilePathPredicate.satisfied(it.fullPath)
                                        }
                                        Observable.just(filteredResult)
                                    } else {
                                        // A null result becomes an error, and the network is
                                        // checked again so a lost connection is reported apart
                                        // from a failed search.
                                        Observable.error(if (networkAvailability.available()) {
                                            SearchFilesLoadingException()
                                        } else {
                                            NoInternetConnectionException()
                                        })
                                    }
                                }
                    }
                    .doOnNext { result -> invalidateThumbnailCacheIfNeeded(result) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        latestResultLoaded = true
                        // Disposing after the first result ends the subscription, so updateItem's
                        // guard passes afterwards and the next load subscribes anew.
                        loadDisposable.safeDispose()
                        onLoadItemsSuccess(result)
                    }, { this.onLoadItemsError(it) })
        } else {
            listener.onLoadItemsCompleted()
        }
    }

    /**
     * Runs on the IO thread for each result, before the list reaches the main thread.
     */
    private fun invalidateThumbnailCacheIfNeeded(items: List<RemoteFileInfo>) {
        items.forEach { item ->
            val thumbnails = thumbnailCacheManager.getThumbnailFiles(item)
            // Only the first cached file is compared: a thumbnail written at time 1000 for an item
            // whose lastModified is 2000 is older, so the cleaner removes it.
            if (thumbnails.isNotEmpty() && thumbnails[0].lastModified() < item.lastModified) {
                thumbnailCacheCleaner.clean(item)
            }
        }
    }

    /**
     * Sorting uses the sorter and sort type given to the constructor; with 12 items listeners get
     * onItemsLoaded(items, 0, 12) and then completion.
     */
    private fun onLoadItemsSuccess(items: List<FileInfo>) {
        dataSourceObservable.onNext(
            SortedDataSource(
                items,
                sorter,
                sortType
            )
        )
        listener.onItemsLoaded(items, 0, items.size)
        listener.onLoadItemsCompleted()
    }

    private fun onLoadItemsError(throwable: Throwable) {
        logError(throwable)
        // Publishing an empty source keeps results of an earlier query from staying on screen
        // after a failure.
        dataSourceObservable.onNext(
            SortedDataSource(
                emptyList(),
                sorter,
                sortType
            )
        )
        listener.onLoadItemsError(throwable)
    }

    override fun stopLoadingItems() {
        loadDisposable.safeDispose()
        // Cancels the gateway currently held, which is the previous one when called from
        // changeSearchQuery or restartSearch.
        loadItems.value?.let { abortRequest(it) }
    }

    /**
     * The cancel runs on an IO thread, off the caller's thread, and its subscription is not kept.
     */
    private fun abortRequest(searchGateway: CancellableGateway<*>) {
        Observable.just(searchGateway)
                .observeOn(Schedulers.io())
                .subscribe {
                    it.cancel()
                }
    }

    private fun logError(throwable: Throwable) {
        Log.e(this.javaClass.simpleName, throwable.message ?: throwable.toString())
    }

    override fun changeSearchQuery(query: SearchQuery) {
        // An equal query is ignored, so the running or finished search stays as it is.
        if (query != latestSearchQuery) {
            latestResultLoaded = false
            latestSearchQuery = query
            // Stopping must come before onNext, because stopLoadingItems cancels whatever gateway
            // loadItems holds at that moment.
            stopLoadingItems()
            loadItems.onNext(itemsGatewayFactory.create(query))
            startLoadingItems()
        }
    }

    override fun restartSearch() {
        // Runs the last query again with a fresh gateway from the factory; the equality check in
        // changeSearchQuery is skipped.
        latestSearchQuery?.let { query ->
            latestResultLoaded = false
            stopLoadingItems()
            loadItems.onNext(itemsGatewayFactory.create(query))
            startLoadingItems()
        }
    }

    override fun updateItem(updatedFile: RemoteFileInfo) {
        // The patch runs only while no search subscription is live, so it does not overlap a
        // result still on its way.
        if (loadDisposable == null || loadDisposable!!.isDisposed) {
            // Swap the updated file into the current items and publish them again
            loadDisposable = dataSourceObservable.value?.load()
                ?.subscribeOn(Schedulers.io())
                ?.doOnNext {
                    // Files are matched by id; when none matches, the list is published again
                    // unchanged, and listeners are notified as for a fresh load.
                    val index = it.indexOfFirst { item -> item.id == updatedFile.id }
                    if (index != -1) {
                        (it as MutableList)[index] = updatedFile
                    }
                }
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(this::onLoadItemsSuccess, { onLoadItemsError(it) })
        }
    }
}
