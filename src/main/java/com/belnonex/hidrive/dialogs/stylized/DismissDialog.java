/*
 * Dialog that passes back presses to an optional listener instead of closing itself; callers set
 * the listener after construction.
 */
package com.belnonex.hidrive.dialogs.stylized;

import android.app.Dialog;
import android.content.Context;

import com.belnonex.hidrive.core.ui.stylized.dialog.listeners.OnStylizedDialogListener;

public class DismissDialog extends Dialog {

    private OnStylizedDialogListener dialogListener;

    public DismissDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setDialogListener(OnStylizedDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    /**
     * Super is not called, so with no listener set a back press does nothing.
     */
    @Override
    public void onBackPressed() {
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

}
