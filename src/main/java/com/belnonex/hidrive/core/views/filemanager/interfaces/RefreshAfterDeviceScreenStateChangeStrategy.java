package com.belnonex.hidrive.core.views.filemanager.interfaces;

/**
 * Decides whether a list reloads its items after the screen was turned off and on, and does so.
 */
public interface RefreshAfterDeviceScreenStateChangeStrategy {
    void refresh();
}
