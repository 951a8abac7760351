/*
 * Single-method callback that receives the StylizedDialog it is invoked for.
 */
package com.belnonex.hidrive.core.ui.stylized.dialog.listeners;

import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;

public interface OnStylizedDialogButtonClickListener {
    void onClick(StylizedDialog dialog);
}
