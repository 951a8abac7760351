/*
 * Describes a selected span by start and end index, plus whether a selection exists.
 */
package com.belnonex.hidrive.dialogs.stylized.selection;

public interface SelectionBundle {
    int getStartIndex();
    int getEndIndex();
    boolean hasSelection();
}
