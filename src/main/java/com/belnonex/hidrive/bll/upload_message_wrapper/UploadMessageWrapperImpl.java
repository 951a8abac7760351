/*
 * Shows the overwrite prompt as a dialog and routes its two buttons to the given override and
 * cancel actions. The dialog is shown only when the stored context is an Activity that is neither
 * finishing nor destroyed.
 */
package com.belnonex.hidrive.bll.upload_message_wrapper;

import android.app.Activity;
import android.content.Context;

import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.dialogs.stylized.overwrite_file_dialog.OverwriteFileDialogClickListener;
import com.belnonex.hidrive.dialogs.wrappers.OverwriteFileDialogWrapper;

public class UploadMessageWrapperImpl implements UploadMessageWrapper {

    private final Context context;

    public UploadMessageWrapperImpl(Context context) {
        this.context = context;
    }

    @Override
    public void showOverwriteMessage(String message, Action onFileOverride, Action onCancelClicked) {
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        // When the context is not an Activity, or the activity is finishing or destroyed, the
        // method returns without showing anything, and neither action runs.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            OverwriteFileDialogWrapper overwriteFileDialogWrapper = new OverwriteFileDialogWrapper(context,
                    message,
                    new OverwriteFileDialogClickListener() {
                        @Override
                        public void onCancelClicked() {
                            onCancelClicked.execute();
                        }

                        @Override
                        public void onOverwriteClicked() {
                            onFileOverride.execute();
                        }
                    });
            overwriteFileDialogWrapper.show();
        }
    }
}
