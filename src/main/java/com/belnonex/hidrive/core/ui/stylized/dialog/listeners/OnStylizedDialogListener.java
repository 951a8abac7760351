/*
 * Pair of argument-less callbacks, one for confirming and one for dismissing.
 */
package com.belnonex.hidrive.core.ui.stylized.dialog.listeners;

public interface OnStylizedDialogListener {
    void onConfirm();

    void onDismiss();
}
