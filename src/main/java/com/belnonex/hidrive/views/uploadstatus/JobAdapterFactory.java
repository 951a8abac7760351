package com.belnonex.hidrive.views.uploadstatus;

import android.content.Context;

import com.belnonex.hidrive.views.uploadstatus.adapter.IJobAdapterFactory;
import com.belnonex.hidrive.views.uploadstatus.adapter.JobItemAdapter;
import com.belnonex.hidrive.views.uploadstatus.adapter.diff_callback.UploadRecyclerViewItemDiffCallback;

/**
 * The context argument is not used. Each call returns a new adapter with UploadRecyclerViewItemDiffCallback.
 */
public class JobAdapterFactory implements IJobAdapterFactory {

    @Override
    public JobItemAdapter create(Context context) {
        return new JobItemAdapter(new UploadRecyclerViewItemDiffCallback());
    }
}
