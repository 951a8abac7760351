// Stand-in for androidx.paging.RxPagedListBuilder of androidx.paging:paging-rxjava2, which no
// registry here serves. Only what PagedDataSource calls: the (factory, page size) constructor and
// buildObservable().
package androidx.paging;

import androidx.arch.core.executor.ArchTaskExecutor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;

/**
 * Builds a PagedList from the factory's data source, and a new one each time that data source is
 * invalidated. Pages are fetched on the IO executor; lists are delivered on the main thread.
 */
public final class RxPagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> dataSourceFactory;
    private final PagedList.Config config;

    public RxPagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, int pageSize) {
        this.dataSourceFactory = dataSourceFactory;
        this.config = new PagedList.Config.Builder().setPageSize(pageSize).build();
    }

    public Observable<PagedList<Value>> buildObservable() {
        final Executor fetchExecutor = ArchTaskExecutor.getIOThreadExecutor();
        final Executor notifyExecutor = ArchTaskExecutor.getMainThreadExecutor();
        final Scheduler fetchScheduler = Schedulers.from(fetchExecutor);
        return Observable.<PagedList<Value>>create(emitter -> {
            final DataSource.InvalidatedCallback[] callback = new DataSource.InvalidatedCallback[1];
            final DataSource<?, ?>[] current = new DataSource<?, ?>[1];
            final Runnable[] build = new Runnable[1];
            build[0] = () -> {
                if (emitter.isDisposed()) {
                    return;
                }
                if (current[0] != null) {
                    current[0].removeInvalidatedCallback(callback[0]);
                }
                final DataSource<Key, Value> dataSource = dataSourceFactory.create();
                current[0] = dataSource;
                dataSource.addInvalidatedCallback(callback[0]);
                final PagedList<Value> list = new PagedList.Builder<>(dataSource, config)
                        .setFetchExecutor(fetchExecutor)
                        .setNotifyExecutor(notifyExecutor)
                        .build();
                if (!emitter.isDisposed()) {
                    emitter.onNext(list);
                }
            };
            callback[0] = () -> fetchExecutor.execute(build[0]);
            emitter.setCancellable(() -> {
                if (current[0] != null) {
                    current[0].removeInvalidatedCallback(callback[0]);
                }
            });
            build[0].run();
        }).subscribeOn(fetchScheduler).observeOn(AndroidSchedulers.mainThread());
    }
}
