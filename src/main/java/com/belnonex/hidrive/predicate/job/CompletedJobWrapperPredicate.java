/*
 * Accepts a job wrapper only when its status is exactly LOADED; any other status value is
 * rejected.
 */
package com.belnonex.hidrive.predicate.job;

import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

public class CompletedJobWrapperPredicate implements Predicate<JobWrapper> {

    @Override
    public boolean satisfied(JobWrapper jobWrapper) {
        return jobWrapper.getStatus() == JobLoadingStatus.LOADED;
    }
}
