/*
 * Contract for building the background job that uploads one selected Uri into a parent directory,
 * with its events sent to the given listener.
 */
package com.belnonex.hidrive.bll;

import android.net.Uri;

import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;

public interface UploadJobFactory {
    BaseBackgroundJob create(
            String itemId,
            Uri selectedUri,
            String parentDirPath,
            UploadJobListener createUploadJobListener);

}
