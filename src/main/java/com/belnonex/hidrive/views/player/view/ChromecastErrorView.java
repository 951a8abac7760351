/*
 * Declares a single callback, showErrorPlaceholder, for a view that can display an error
 * placeholder.
 */
package com.belnonex.hidrive.views.player.view;

public interface ChromecastErrorView {
    void showErrorPlaceholder();
}
