package com.belnonex.hidrive.core.views.filemanager.interfaces;

/**
 * Decides whether a list reloads its items when select mode closes, and does so.
 */
public interface RefreshAfterCloseSelectModeStrategy {
    void refresh();
}
