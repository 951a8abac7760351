/*
 * Turns the result of the download screen, request code 4001, into one of two callbacks. On
 * RESULT_OK, the file info and file operation extras go to the success action. On cancellation, or
 * on the custom write-failed code, a localized message goes to the error action. The constructor
 * injects the file info decorator through RoboGuice, using the passed context.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.base.BaseUtils;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

import roboguice.RoboGuice;

public class OpenDownloadedFileActivityResultHandler implements ActivityResultHandler {
    private final static int DOWNLOAD_FILE_ACTIVITY_REQUEST_CODE = 4001;
    /**
     * Custom result code for a failed write. It sits beside RESULT_OK (-1) and RESULT_CANCELED (0)
     * without clashing with either.
     */
    private final static int RESULT_WRITE_FAILED = 2;
    private final static String EXTRA_FILE_INFO = "FILE_INFO";
    private final static String EXTRA_FILE_OPERATION = "OPERATION";

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    private final OpenDownloadedFileAction successAction;
    private final ParamAction<String> errorAction;

    public OpenDownloadedFileActivityResultHandler(Context context,
                                                   @NonNull OpenDownloadedFileAction successAction,
                                                   @NonNull ParamAction<String> errorAction) {
        // Injection happens in the constructor because this handler is created with new rather
        // than by the injector.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.successAction = successAction;
        this.errorAction = errorAction;
    }


    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        // Every result with this request code is claimed, including unknown result codes, which
        // fall through the switch without any callback.
        if (requestCode == DOWNLOAD_FILE_ACTIVITY_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Both extras are read only on RESULT_OK and are cast directly to their types.
                    FileInfo fileInfo = (FileInfo) data.getSerializableExtra(EXTRA_FILE_INFO);
                    BaseUtils.FileOperation operation = (BaseUtils.FileOperation) data.getSerializableExtra(EXTRA_FILE_OPERATION);
                    successAction.execute(fileInfo, operation);
                    break;
                case Activity.RESULT_CANCELED:
                    // String.format with a single %s yields the resource string unchanged.
                    errorAction.execute(String.format("%s", context.getString(R.string.download_canceled)));
                    break;
                case RESULT_WRITE_FAILED:
                    errorAction.execute(String.format("%s", context.getString(R.string.cant_download_file)));
                    break;
            }
            return true;
        } else {
            return false;
        }

    }

    /**
     * Callback that receives the downloaded file's info together with the operation requested for
     * it.
     */
    public interface OpenDownloadedFileAction {
        void execute(FileInfo fileInfo, BaseUtils.FileOperation operation);
    }
}
