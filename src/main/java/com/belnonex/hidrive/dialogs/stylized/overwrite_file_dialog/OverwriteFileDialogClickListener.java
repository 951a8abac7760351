/*
 * Callbacks for the two buttons of an overwrite-file dialog: cancel and overwrite.
 */
package com.belnonex.hidrive.dialogs.stylized.overwrite_file_dialog;

public interface OverwriteFileDialogClickListener {
    void onCancelClicked();
    void onOverwriteClicked();
}
