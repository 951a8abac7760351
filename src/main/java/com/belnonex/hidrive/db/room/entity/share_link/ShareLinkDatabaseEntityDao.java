package com.belnonex.hidrive.db.room.entity.share_link;

import androidx.room.Dao;

import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * The cached share links. ShareLinkDatabaseEntityDao_Impl holds the queries.
 */
@Dao
public interface ShareLinkDatabaseEntityDao {
    Long saveEntity(ShareLinkDatabaseEntity entity);

    void saveEntities(ShareLinkDatabaseEntity... entities);

    void deleteEntities(ShareLinkDatabaseEntity... entities);

    void updateEntities(ShareLinkDatabaseEntity... entities);

    void deleteAll();

    Single<List<ShareLinkDatabaseEntity>> getEntities();

    Single<List<ShareLinkDatabaseEntity>> getEntities(Long parentId);

    /**
     * The shares of the file or folder at the given path.
     */
    Single<List<ShareLinkDatabaseEntity>> getEntities(String path);

    Single<List<ShareLinkDatabaseEntity>> getEntitiesWithShareIds(String... ids);

    Maybe<ShareLinkDatabaseEntity> findEntityByShareId(String id);

    Single<Long> getEntitiesCount();
}
