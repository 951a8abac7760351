/*
 * Loads a list of items through a gateway, publishes it as a sorted data source, and tells
 * registered listeners about the start, the items, any error and completion. Each
 * startLoadingItems call first re-reads the stored sort type, then signals the start and cancels
 * any running load. It then subscribes to a freshly created gateway on the io scheduler and
 * handles results on the main thread. The BehaviorSubject replays the latest data source to new
 * observers, and onUpdateSortingType rewraps that latest source with a new sort order.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.model;

import android.util.Log;

import com.sellalin.zuzik.itemsview.gateway.GatewayFactory;
import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.belnonex.hidrive.core.pagination.SortedDataSource;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.core.utils.file_view_display_params.Sorter;
import com.belnonex.hidrive.core.utils.file_view_display_params.repository.EntityViewDisplayParamsRepository;

import hu.akarnokd.rxjava.interop.RxJavaInterop;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EntityViewModel<Item> implements IEntityViewModel<Item, DataSource<List<Item>>> {

    private final GatewayFactory<List<Item>> itemsGatewayFactory;
    private final Sorter<Item> sorter;
    private final EntityViewDisplayParamsRepository entityViewDisplayParamsRepository;

    /**
     * Holds the latest data source. Until the first load emits it has no value, so the take(1) in
     * onUpdateSortingType waits for the next emission instead of running at once.
     */
    private final BehaviorSubject<DataSource<List<Item>>> dataSourceObservable = BehaviorSubject.create();
    /**
     * Handle for the running load; stopLoadingItems disposes it and sets it to null.
     */
    private Disposable itemGatewaySubscription;

    private final CompositeEntityViewModelListener<Item> listener = new CompositeEntityViewModelListener<>();

    /**
     * The sort type used for the most recent data source, compared with the stored value before
     * each load.
     */
    private SortType lastSortType;

    public EntityViewModel(GatewayFactory<List<Item>> itemsGatewayFactory, Sorter<Item> sorter,
                           EntityViewDisplayParamsRepository paramsRepository) {
        this.itemsGatewayFactory = itemsGatewayFactory;
        this.sorter = sorter;
        this.entityViewDisplayParamsRepository = paramsRepository;
        // Starting from the stored value means the first load causes no extra re-sort.
        lastSortType = paramsRepository.load().getSortType();
    }

    @Override
    public Observable<DataSource<List<Item>>> dataSourceObservable() {
        return dataSourceObservable;
    }

    @Override
    public void addListener(EntityViewModelListener<Item> entityViewModelListener) {
        listener.addListener(entityViewModelListener);
    }

    @Override
    public void removeListener(EntityViewModelListener<Item> entityViewModelListener) {
        listener.removeListener(entityViewModelListener);
    }

    @Override
    public void startLoadingItems() {
        // Runs before the new load, so a sort type changed in the repository is applied to the
        // current data source right away.
        updateDataSource();
        listener.onBeganLoadItems();
        // Disposing the previous load here keeps its late items, errors or completion from
        // reaching listeners, so only the newest load reports.
        stopLoadingItems();
        itemGatewaySubscription = RxJavaInterop.toV2Observable(itemsGatewayFactory
                .create()
                .execute())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) {
                        logError(error);
                    }
                })
                .subscribe(new Consumer<List<Item>>() {
                               @Override
                               public void accept(List<Item> items) throws Exception {
                                   // The copy gives the data source and the listeners the same
                                   // snapshot, unaffected by later changes to the gateway's list.
                                   // Listeners are told the whole list was loaded, from index 0
                                   // with count equal to its size.
                                   List<Item> copyItems = new CopyOnWriteArrayList<>(items);
                                   // Uses lastSortType as it is when the items arrive, so a sort
                                   // change made while loading is honoured.
                                   dataSourceObservable.onNext(new SortedDataSource<>(copyItems, sorter, lastSortType));
                                   listener.onItemsLoaded(copyItems, 0, copyItems.size());
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable error) throws Exception {
                                   logError(error);
                                   listener.onLoadItemsError(error);
                               }
                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   listener.onLoadItemsCompleted();
                               }
                           }
                );
    }

    private void updateDataSource() {
        SortType currentSortType = entityViewDisplayParamsRepository.load().getSortType();
        // Compared by reference with !=. When the stored type differs, lastSortType is set here
        // and set again inside the onUpdateSortingType callback.
        if (lastSortType != currentSortType) {
            lastSortType = currentSortType;
            onUpdateSortingType(lastSortType);
        }
    }

    @Override
    public void stopLoadingItems() {
        // Does nothing when no load was started or the handle was already disposed.
        if (itemGatewaySubscription != null && !itemGatewaySubscription.isDisposed()) {
            itemGatewaySubscription.dispose();
            itemGatewaySubscription = null;
        }
    }

    @Override
    public void onUpdateSortingType(final SortType newSortType) {
        // take(1) takes the current source replayed by the subject and then unsubscribes. It wraps
        // that source, not the raw list, in a new SortedDataSource with the new order and pushes
        // it as the latest value.
        dataSourceObservable()
                .take(1)
                .subscribe(new Consumer<DataSource<List<Item>>>() {
                    @Override
                    public void accept(DataSource<List<Item>> dataSource) {
                        lastSortType = newSortType;
                        dataSourceObservable.onNext(new SortedDataSource<>(
                                dataSource, sorter, newSortType
                        ));
                    }
                });
    }

    private void logError(Throwable throwable) {
        // The tag is the runtime class's simple name, so a subclass logs under its own name.
        Log.e(getClass().getSimpleName(), throwable.toString());
    }

}
