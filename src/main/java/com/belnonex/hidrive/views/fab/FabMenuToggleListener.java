package com.belnonex.hidrive.views.fab;

/**
 * Told when the menu of the floating action button opens and closes.
 */
public interface FabMenuToggleListener {
    void onOpen();

    void onClose();
}
