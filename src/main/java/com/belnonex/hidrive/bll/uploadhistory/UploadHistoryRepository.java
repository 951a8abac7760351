/*
 * Wraps the upload-history DAO in RxJava calls that run on the scheduler injected for the
 * upload-history database. Some reads block the caller until a result arrives, and the other
 * methods hand back lazy or fire-and-forget work.
 */
package com.belnonex.hidrive.bll.uploadhistory;

import com.google.inject.Inject;
import com.belnonex.hidrive.bll.repository.BaseRepository;
import com.belnonex.hidrive.db.dal.UploadHistoryFile;
import com.belnonex.hidrive.db.room.annotation.UploadHistoryDatabase;
import com.belnonex.hidrive.db.room.entity.upload_history.UploadHistoryDao;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

public class UploadHistoryRepository extends BaseRepository<UploadHistoryFile> implements IUploadHistoryRepository {

    private final UploadHistoryDao dao;
    private final Scheduler scheduler;

    @Inject
    public UploadHistoryRepository(UploadHistoryDao dao, @UploadHistoryDatabase Scheduler scheduler) {
        super(dao, scheduler);
        this.dao = dao;
        this.scheduler = scheduler;
    }

    @Override
    public List<UploadHistoryFile> readAll() {
        // Subscribes on the database scheduler but blocks the calling thread until the first list
        // is emitted; an observable that completes without emitting makes blockingFirst throw.
        return dao.readAll()
                .subscribeOn(scheduler)
                .blockingFirst();
    }

    @Override
    public Completable deleteAll() {
        // Nothing is deleted until the returned Completable is subscribed.
        return Completable
                .fromAction(dao::deleteAll)
                .subscribeOn(scheduler);
    }

    @Override
    public void deleteFirst(long count) {
        // Fire-and-forget: the caller cannot wait for completion, and failures are only printed.
        Completable
                .fromAction(() -> dao.deleteFirst(count))
                .subscribeOn(scheduler)
                .subscribe(() -> {}, Throwable::printStackTrace);
    }

    @Override
    public Observable<List<UploadHistoryFile>> readAllObservable() {
        // Unlike readAll, no subscribeOn is applied here, so the caller chooses the thread.
        return dao.readAll();
    }

    @Override
    public Completable deleteAsync(UploadHistoryFile model) {
        // Has no subscribeOn either; the delete runs on whichever thread subscribes.
        return Completable.fromAction(() -> dao.delete(model));
    }

    @Override
    public long getCount() {
        // Blocks the caller until the count query on the database scheduler returns.
        return dao.getCount()
                .subscribeOn(scheduler)
                .blockingGet();
    }
}
