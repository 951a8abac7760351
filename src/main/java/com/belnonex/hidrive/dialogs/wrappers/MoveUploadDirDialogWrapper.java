/*
 * Asks whether to move the upload directory, showing only the last directory name of both the old
 * and the new path in a formatted message. Yes and No each run their action first and then dismiss
 * the dialog. The dialog is marked non-cancelable. It is built in the constructor and displayed
 * through show.
 */
package com.belnonex.hidrive.dialogs.wrappers;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.localized.ArgsLocalizedTextStrategy;
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;
import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogButtonClickListener;
import com.belnonex.hidrive.core.utils.FileUtils;

public class MoveUploadDirDialogWrapper {
    private final StylizedDialog dialog;

    public MoveUploadDirDialogWrapper(Context context, String oldUploadDir, String newUploadDir, final Action okAction, final Action cancelAction) {
        this.dialog = StylizedDialog.newBuilder()
                .setMessage(new ArgsLocalizedTextStrategy(context, R.string.move_upload_dir_message, FileUtils.extractDirectoryName(oldUploadDir), FileUtils.extractDirectoryName(newUploadDir)))
                .setPositiveButton(new StringResLocalizedStrategy(context, R.string.yes), new OnStylizedDialogButtonClickListener() {
                    @Override
                    public void onClick(StylizedDialog stylizedDialog) {
                        // Here the action runs before dismiss is called, on both buttons. This is
                        // the reverse of the order used in the other wrappers.
                        okAction.execute();
                        stylizedDialog.dismiss();
                    }
                })
                .setNegativeButton(new StringResLocalizedStrategy(context, R.string.no), new OnStylizedDialogButtonClickListener() {
                    @Override
                    public void onClick(StylizedDialog stylizedDialog) {
                        cancelAction.execute();
                        stylizedDialog.dismiss();
                    }
                })
                .setCancelable(false).build(context);
    }

    public final void show() {
        this.dialog.show();
    }
}
