/*
 * Single-method callback receiving the StylizedDialog and the position of the clicked item.
 */
package com.belnonex.hidrive.core.ui.stylized.dialog.listeners;

import com.belnonex.hidrive.core.ui.stylized.dialog.StylizedDialog;

public interface OnStylizedDialogItemClickListener {
    void onClick(StylizedDialog dialog, int itemPosition);
}
