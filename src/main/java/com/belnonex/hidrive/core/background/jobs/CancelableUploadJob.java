/*
 * Contract for an upload job that can be cancelled through a success and error callback pair,
 * exposing its local and remote paths and a match test against a FileInfo.
 */
package com.belnonex.hidrive.core.background.jobs;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

public interface CancelableUploadJob {

    void cancelLoadingAndRemoveFile(Action onSuccess, ParamAction<Throwable> onError);

    String getLocalFilePath();

    String getRemoteFilePath();

    boolean isAssociatedWith(FileInfo file);

}
