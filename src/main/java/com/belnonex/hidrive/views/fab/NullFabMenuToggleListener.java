package com.belnonex.hidrive.views.fab;

/**
 * Ignores the opening and closing of the menu.
 */
public class NullFabMenuToggleListener implements FabMenuToggleListener {

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }
}
