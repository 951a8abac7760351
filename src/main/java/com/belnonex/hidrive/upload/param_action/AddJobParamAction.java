/*
 * Holds one background job fixed at construction and, when executed with a progress display view
 * service, adds that job to it.
 */
package com.belnonex.hidrive.upload.param_action;

import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;

public class AddJobParamAction implements ParamAction<ProgressDisplayViewService> {
    private final BaseBackgroundJob job;

    public AddJobParamAction(BaseBackgroundJob job) {
        this.job = job;
    }


    @Override
    public void execute(ProgressDisplayViewService param) {
        // Each call passes the same stored job, so repeated execution adds it again.
        param.addJob(job);
    }
}
