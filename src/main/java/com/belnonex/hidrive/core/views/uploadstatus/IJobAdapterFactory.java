/*
 * Creates a job list adapter for a context, given the job wrappers as its items.
 */
package com.belnonex.hidrive.core.views.uploadstatus;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

import java.util.List;

public interface IJobAdapterFactory {

    IJobItemAdapter<JobWrapper, RecyclerView.ViewHolder> create(Context context, List<JobWrapper>items);

}
