/*
 * Callback through which settings fragments report that their screen has opened.
 */
package com.belnonex.hidrive.activity.settings.fragment;

public interface SettingsNavigationListener {
    void onSettingsScreenOpen(BaseSettingsFragment fragment);
}
