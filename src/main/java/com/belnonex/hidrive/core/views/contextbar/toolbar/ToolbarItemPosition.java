/*
 * Enumerates the four positions a toolbar item may take, including NONE.
 */
package com.belnonex.hidrive.core.views.contextbar.toolbar;

public enum ToolbarItemPosition {
    TOOLBAR,
    POPUP,
    FAB,
    NONE
}
