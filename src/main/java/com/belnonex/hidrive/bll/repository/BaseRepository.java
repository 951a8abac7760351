package com.belnonex.hidrive.bll.repository;

import com.belnonex.hidrive.db.room.entity.Dao;

import io.reactivex.Completable;
import io.reactivex.Scheduler;

/**
 * Writes single entities through the DAO on the given scheduler and waits until the write is
 * done; reading and deleting all is left to the subclass.
 */
public abstract class BaseRepository<Entity> implements Repository<Entity> {

    private final Dao<Entity> dao;
    private final Scheduler scheduler;

    protected BaseRepository(Dao<Entity> dao, Scheduler scheduler) {
        this.dao = dao;
        this.scheduler = scheduler;
    }

    @Override
    public void create(Entity entity) {
        Completable.fromAction(() -> dao.create(entity)).subscribeOn(scheduler).blockingAwait();
    }

    @Override
    public void update(Entity entity) {
        Completable.fromAction(() -> dao.update(entity)).subscribeOn(scheduler).blockingAwait();
    }

    @Override
    public void delete(Entity entity) {
        Completable.fromAction(() -> dao.delete(entity)).subscribeOn(scheduler).blockingAwait();
    }
}
