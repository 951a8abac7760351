/*
 * Records uploaded files in an upload history and trims that history to STORED_FILES_COUNT
 * entries. addFileToUploadHistory pushes an entry into a subject, and the pipeline built in the
 * constructor writes it to the repository and then deletes the excess from the front.
 */
package com.belnonex.hidrive.upload;

import com.google.inject.Inject;
import com.belnonex.hidrive.background.jobs.UploadJob;
import com.belnonex.hidrive.bll.uploadhistory.IUploadHistoryRepository;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.db.dal.UploadHistoryFile;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Date;
import java.util.concurrent.Executors;

public class UploadHistoryRepositoryModel {
    private static final int STORED_FILES_COUNT = 3;

    private IUploadHistoryRepository uploadHistoryRepository;
    /**
     * A single-thread executor runs the repository work off the caller's thread, one entry after
     * another, so the create, count and delete steps of two entries never interleave.
     */
    private Scheduler scheduler = Schedulers.from(Executors.newFixedThreadPool(1));
    private PublishSubject<UploadHistoryFile> deleteFirstItemCount = PublishSubject.create();

    @Inject
    public UploadHistoryRepositoryModel(IUploadHistoryRepository uploadHistoryRepository) {
        this.uploadHistoryRepository = uploadHistoryRepository;

        deleteFirstItemCount.observeOn(scheduler)
                .flatMap(uploadHistoryFile -> {
                    try {
                        uploadHistoryRepository.create(uploadHistoryFile);
                        long countItems = uploadHistoryRepository.getCount();
                        // Example: after a create the count is 5, so deleteFirst gets 2 and 3
                        // entries remain.
                        if (countItems > STORED_FILES_COUNT) {
                            uploadHistoryRepository.deleteFirst(countItems - STORED_FILES_COUNT);
                        }
                        return Observable.just(true);
                    } catch (Exception e) {
                        return Observable.just(false);
                    }
                })
                .subscribe();
    }

    public void addFileToUploadHistory(JobWrapper wrapper) {
        deleteFirstItemCount.onNext(new UploadHistoryFile(
                getUploadedFilePath(wrapper),
                wrapper.getName(),
                new Date())
        );
    }

    private String getUploadedFilePath(JobWrapper wrapper) {
        BaseBackgroundJob job = wrapper.getJob();
        // Jobs that are not uploads are recorded with an empty path.
        String result = "";
        if (job instanceof UploadJob) {
            result = ((UploadJob) job).getRemoteFilePath();
        }
        return result;
    }
}
