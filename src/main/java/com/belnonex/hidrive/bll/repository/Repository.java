/*
 * Generic entity store whose single-entity operations and count run synchronously, while clearing
 * everything runs asynchronously as a Completable.
 */
package com.belnonex.hidrive.bll.repository;

import io.reactivex.Completable;

import java.util.List;

public interface Repository<Entity> {

    long getCount();
    void create(Entity entity);
    List<Entity> readAll();
    void update(Entity entity);
    void delete(Entity entity);
    Completable deleteAll();
}
