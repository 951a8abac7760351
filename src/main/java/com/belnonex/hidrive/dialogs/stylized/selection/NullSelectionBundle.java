/*
 * Shared no-selection value: both indices are zero and hasSelection is false, so it stands for an
 * empty span at index zero.
 */
package com.belnonex.hidrive.dialogs.stylized.selection;

public class NullSelectionBundle implements SelectionBundle {
    public static final NullSelectionBundle INSTANCE = new NullSelectionBundle();

    private NullSelectionBundle() {
    }

    @Override
    public int getEndIndex() {
        return 0;
    }

    @Override
    public int getStartIndex() {
        return 0;
    }

    @Override
    public boolean hasSelection() {
        return false;
    }
}
