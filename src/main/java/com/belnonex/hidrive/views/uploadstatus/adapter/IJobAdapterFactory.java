package com.belnonex.hidrive.views.uploadstatus.adapter;

import android.content.Context;

/**
 * Makes the adapter of the transfer list (running jobs and upload history).
 */
public interface IJobAdapterFactory {
    JobItemAdapter create(Context context);
}
