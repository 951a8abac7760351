/*
 * RecyclerView view holder whose bind pushes a job wrapper and a click listener into its item
 * view.
 */
package com.belnonex.hidrive.views.uploadstatus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.views.uploadstatus.JobListItemViewClickListener;

public class JobItemViewHolder extends RecyclerView.ViewHolder {

    public JobItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The view given to the constructor must be a JobListItemView, or each cast here throws
     * ClassCastException.
     */
    public void bind(JobWrapper jobWrapper, JobListItemViewClickListener listener) {
        ((JobListItemView) itemView).setJobWrapper(jobWrapper);
        ((JobListItemView) itemView).setJobListItemViewClickListener(listener);
    }

}
