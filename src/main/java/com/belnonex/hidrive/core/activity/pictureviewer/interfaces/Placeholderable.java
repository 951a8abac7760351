/*
 * Shows an error placeholder or sets placeholder visibility from an int value.
 */
package com.belnonex.hidrive.core.activity.pictureviewer.interfaces;

public interface Placeholderable {
    void showErrorPlaceholder();
    void setPlaceholderVisibility(int visibility);
}
