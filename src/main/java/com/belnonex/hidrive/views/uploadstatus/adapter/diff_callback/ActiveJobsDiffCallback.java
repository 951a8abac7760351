/*
 * Tells DiffUtil how to compare active upload rows. A row is the same item when both wrappers hold
 * equal jobs, and unchanged only when progress, status and name all match.
 */
package com.belnonex.hidrive.views.uploadstatus.adapter.diff_callback;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

public class ActiveJobsDiffCallback extends DiffUtil.ItemCallback<JobWrapper>{

	@Override
	public boolean areItemsTheSame(@NonNull JobWrapper oldItem, @NonNull JobWrapper newItem) {
		return oldItem.getJob().equals(newItem.getJob());
	}

	@Override
	public boolean areContentsTheSame(@NonNull JobWrapper oldItem, @NonNull JobWrapper newItem) {
		// Any progress step marks the row as changed, so it is rebound in place.
		return  (oldItem.getCurrentProgress() == newItem.getCurrentProgress() &&
				oldItem.getStatus() == newItem.getStatus() &&
				oldItem.getTotalProgress() == newItem.getTotalProgress()) &&
				oldItem.getName().equals(newItem.getName());
	}
}
