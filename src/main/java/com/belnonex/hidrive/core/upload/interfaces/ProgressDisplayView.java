/*
 * View contract for loading progress. It is told to clear, to redraw from the jobs bundle and item
 * counts, to finish, and to show one job's progress. It also registers and unregisters listeners
 * for job actions.
 */
package com.belnonex.hidrive.core.upload.interfaces;

import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

public interface ProgressDisplayView {

    void onProgressClear();

    void onDataChanged(IJobsBundle jobsBundle, ItemsCountBundle itemsCountBundle);

    void onFinish();

    void onProgressChanged(JobWrapper jobWrapper);

    void addJobActionListener(JobActionListener jobActionListener);

    void removeJobActionListener(JobActionListener jobActionListener);
}
