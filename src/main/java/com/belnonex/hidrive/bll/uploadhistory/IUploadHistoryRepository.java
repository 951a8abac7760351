/*
 * Declares the upload-history repository: on top of the generic Repository operations it adds a
 * Completable delete for one entry, a delete taking a count, and an Observable of entry lists.
 */
package com.belnonex.hidrive.bll.uploadhistory;

import com.belnonex.hidrive.bll.repository.Repository;
import com.belnonex.hidrive.db.dal.UploadHistoryFile;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface IUploadHistoryRepository extends Repository<UploadHistoryFile> {

    Completable deleteAsync(final UploadHistoryFile historyFile);

    void deleteFirst(final long count);

    Observable<List<UploadHistoryFile>> readAllObservable();
}
