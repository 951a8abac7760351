package com.belnonex.hidrive.db.room.entity.upload_history;

import com.belnonex.hidrive.db.dal.UploadHistoryFile;
import com.belnonex.hidrive.db.room.entity.Dao;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The upload history. UploadHistoryDao_Impl holds the queries.
 */
@androidx.room.Dao
public interface UploadHistoryDao extends Dao<UploadHistoryFile> {

    /**
     * The newest upload first; emits again whenever the table changes.
     */
    Observable<List<UploadHistoryFile>> readAll();

    void deleteAll();

    /**
     * Removes the count oldest rows.
     */
    void deleteFirst(long count);

    Single<Long> getCount();
}
