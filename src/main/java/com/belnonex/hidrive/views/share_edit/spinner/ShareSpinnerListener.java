/*
 * Callbacks for selecting a long value and for opening the menu.
 */
package com.belnonex.hidrive.views.share_edit.spinner;

public interface ShareSpinnerListener {
    void onSelectValue(long value);

    void onOpenMenu();
}
