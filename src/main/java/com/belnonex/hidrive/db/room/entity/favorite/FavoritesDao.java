/*
 * Room data access for the favorites table, whose rows map to RemoteFileDBInfo. Inserts replace
 * conflicting rows. Plain reads emit a single result through RxJava Singles. A caller-built raw
 * query yields a paging source factory.
 */
package com.belnonex.hidrive.db.room.entity.favorite;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface FavoritesDao {

    /**
     * REPLACE makes this an upsert: an existing row with the same primary key is removed and the
     * new one written.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void create(RemoteFileDBInfo... infos);

    @Update
    void update(RemoteFileDBInfo info);

    @Update
    void update(List<RemoteFileDBInfo> items);

    @Delete
    void delete(RemoteFileDBInfo... info);

    @Query("DELETE FROM favorites")
    void deleteAll();

    @Query("select * from favorites")
    Single<List<RemoteFileDBInfo>> getAll();

    @Query("select * from favorites where path=:path")
    Single<List<RemoteFileDBInfo>> getByPath(String path);

    /**
     * Room expands the vararg so each path becomes its own bound parameter in the IN list.
     */
    @Query("select * from favorites where path in(:paths)")
    Single<List<RemoteFileDBInfo>> getByPaths(String... paths);

    @Query("select count(*) from favorites")
    Single<Long> getCount();

    /**
     * observedEntities tells Room which table to watch, so pages built from this factory are
     * invalidated when RemoteFileDBInfo rows change.
     */
    @RawQuery(observedEntities = RemoteFileDBInfo.class)
    DataSource.Factory<Integer, RemoteFileDBInfo> getEntitiesFactory(SupportSQLiteQuery query);
}
