/*
 * Callback with separate events for a menu button press and a back press.
 */
package com.belnonex.hidrive.core.views.navigation.listeners;

public interface OnMenuClickListener {
    void onMenuClicked();
    void onBackClicked();
}
