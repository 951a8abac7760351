package com.belnonex.hidrive.db.room.entity.auto_upload;

import androidx.room.Dao;

import java.util.List;

import io.reactivex.Single;

/**
 * The files camera upload has already uploaded. AutoUploadLoadedFileDao_Impl holds the queries.
 */
@Dao
public interface AutoUploadLoadedFileDao {
    void insert(AutoUploadLoadedFileDatabaseEntity entity);

    void deleteAll();

    Single<List<AutoUploadLoadedFileDatabaseEntity>> getAll();
}
