/*
 * Reads and writes the cached remote file rows. Lookups that may find nothing return Maybe, and
 * counts and lists return Single. Paged lists come from a DataSource.Factory over a query the
 * caller builds. The one concrete method chains three of the abstract writes in a fixed order.
 */
package com.belnonex.hidrive.db.room.entity.remote_file_info;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * The cached remote files. RemoteFileInfoDatabaseEntityDao_Impl holds the queries.
 */
@Dao
public abstract class RemoteFileInfoDatabaseEntityDao {

    public abstract Long saveEntity(RemoteFileInfoDatabaseEntity entity);

    public abstract void saveEntities(RemoteFileInfoDatabaseEntity... entities);

    public abstract void updateEntities(RemoteFileInfoDatabaseEntity... entities);

    /**
     * Removes the first list (by path), adds the second and updates the third; the _Impl runs it
     * in one transaction.
     */
    public void deleteThenInsertThenUpdate(List<RemoteFileInfoDatabaseEntity> entitiesToDelete,
                                           List<RemoteFileInfoDatabaseEntity> entitiesToInsert,
                                           List<RemoteFileInfoDatabaseEntity> entitiesToUpdate) {
        // Deletes run first and match by path, not id. So an entity in both the delete list and
        // the insert list ends up present again. A null list throws NullPointerException here.
        for (RemoteFileInfoDatabaseEntity entity : entitiesToDelete) {
            deleteEntityByPath(entity.getPath());
        }
        // Each list becomes an array for the varargs writes; an empty list passes an empty array.
        saveEntities(entitiesToInsert.toArray(new RemoteFileInfoDatabaseEntity[0]));
        // Updates run last, after the inserts, so they can also change rows inserted in this same
        // call.
        updateEntities(entitiesToUpdate.toArray(new RemoteFileInfoDatabaseEntity[0]));
    }

    public abstract void deleteAll();

    public abstract void deleteEntityByPath(String path);

    public abstract void deleteAllEntitiesThatStartWith(String prefix);

    public abstract void clearEncryptionData();

    public abstract Single<List<RemoteFileInfoDatabaseEntity>> getEntities();

    public abstract Single<List<RemoteFileInfoDatabaseEntity>> getHiddenFiles();

    public abstract Maybe<RemoteFileInfoDatabaseEntity> findEntityById(long id);

    public abstract Single<List<RemoteFileInfoDatabaseEntity>> findEntitiesByParentId(long parentId);

    public abstract Maybe<RemoteFileInfoDatabaseEntity> findEntityByPath(String path);

    /**
     * Unlike the Maybe lookups, this Single ends in an error rather than completing empty when no
     * row matches.
     */
    public abstract Single<RemoteFileInfoDatabaseEntity> findEntityByPathAndName(String path, String name);

    public abstract Single<Long> getEntitiesCount();

    public abstract Single<Long> getEntitiesCountByMHash(String mHash);

    public abstract Single<Long> getEntitiesCountByPath(String path);

    /**
     * The children of the given parent whose name ends with the given extension.
     */
    public abstract Single<List<RemoteFileInfoDatabaseEntity>> findEntitiesByParentIdAndFileExtension(long parentId, String fileExtension);

    public abstract Maybe<Long> findEntityIdByPath(String path);

    /**
     * The caller's query sets the filter and the order. The factory feeds a paged list that loads
     * rows in pages keyed by an Integer.
     */
    public abstract DataSource.Factory<Integer, RemoteFileInfoDatabaseEntity> getEntitiesFactory(SupportSQLiteQuery query);

    public abstract Single<List<RemoteFileInfoDatabaseEntity>> getEntitiesByRawQuery(SupportSQLiteQuery query);

    public abstract Single<Integer> performIntQuery(SupportSQLiteQuery query);
}
