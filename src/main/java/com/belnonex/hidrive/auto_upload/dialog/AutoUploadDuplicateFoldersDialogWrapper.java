/*
 * Shows a confirmation dialog about duplicated auto-upload folders, with an empty title, a
 * pluralized message and OK/Cancel buttons wired to the caller's two actions.
 */
package com.belnonex.hidrive.auto_upload.dialog;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;

public class AutoUploadDuplicateFoldersDialogWrapper {

    public static void show(Context context, int duplicatedFolders, Action okBtnAction, Action cancelBtnAction) {
        new SingleMessageDialogWrapper(
                context,
                "",
                getDescription(context, duplicatedFolders),
                R.string.ok_btn_title,
                R.string.cancel,
                okBtnAction,
                cancelBtnAction
        ).show();
    }

    /**
     * getQuantityString uses duplicatedFolders only to pick the plural form, for example 1 selects
     * "one" and 3 selects "other" in English; the count is not passed as a format argument.
     */
    private static String getDescription(Context context, int duplicatedFolders) {
        return context.getResources().getQuantityString(R.plurals.auto_upload_duplicate_folders_dialog_message, duplicatedFolders);
    }
}
