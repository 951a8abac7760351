package com.belnonex.hidrive.views.uploadstatus.adapter;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.db.dal.UploadHistoryFile;

/**
 * A row of the transfer list: the title of the running jobs, a running job, the title of the
 * upload history, or a finished upload.
 */
public abstract class UploadRecyclerViewItemWrapper {

    private UploadRecyclerViewItemWrapper() {
    }

    public static class ActiveJobTitle extends UploadRecyclerViewItemWrapper {
    }

    public static class HistoryTitleWrapper extends UploadRecyclerViewItemWrapper {
    }

    public static class ActiveJobItemWrapper extends UploadRecyclerViewItemWrapper {

        private final JobWrapper jobWrapper;

        public ActiveJobItemWrapper(JobWrapper jobWrapper) {
            this.jobWrapper = jobWrapper;
        }

        public JobWrapper getJobWrapper() {
            return jobWrapper;
        }
    }

    public static class HistoryItemWrapper extends UploadRecyclerViewItemWrapper {

        private final UploadHistoryFile historyItem;

        public HistoryItemWrapper(UploadHistoryFile historyItem) {
            this.historyItem = historyItem;
        }

        public UploadHistoryFile getHistoryItem() {
            return historyItem;
        }
    }
}
