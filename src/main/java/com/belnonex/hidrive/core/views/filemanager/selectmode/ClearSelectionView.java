package com.belnonex.hidrive.core.views.filemanager.selectmode;

/**
 * A list whose selection can be cleared from outside.
 */
public interface ClearSelectionView {
    void clearSelection();
}
