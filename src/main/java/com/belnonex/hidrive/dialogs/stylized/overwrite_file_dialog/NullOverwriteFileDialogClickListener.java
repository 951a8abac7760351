/*
 * Implements both overwrite-dialog click callbacks as empty methods, so clicks have no effect.
 */
package com.belnonex.hidrive.dialogs.stylized.overwrite_file_dialog;

class NullOverwriteFileDialogClickListener implements OverwriteFileDialogClickListener {
    @Override
    public void onCancelClicked() {

    }

    @Override
    public void onOverwriteClicked() {

    }
}
