/*
 * Shared base for the settings preference screens. Each fragment is injected in onCreate, reads
 * its data through a view model scoped to the activity, and can report that it opened to a
 * listener set by the hosting view. Subclasses supply the screen title; by default a fragment does
 * not consume back presses.
 */
package com.belnonex.hidrive.activity.settings.fragment;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.preference.PreferenceFragmentCompat;

import com.belnonex.hidrive.activity.settings.view_model.SettingsViewModel;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;

import roboguice.RoboGuice;

public abstract class BaseSettingsFragment extends PreferenceFragmentCompat implements NavigateBackClickListener {

    protected SettingsNavigationListener navigationListener;

    /**
     * Scoped to the activity, so all settings fragments of the same activity get the same
     * SettingsViewModel instance.
     */
    protected SettingsViewModel getViewModel() {
        return ViewModelProviders.of(getActivity()).get(SettingsViewModel.class);
    }

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Injection needs the activity, so it runs in onCreate after super rather than at
        // construction.
        RoboGuice.getInjector(getActivity()).injectMembersWithoutViews(this);
    }

    /**
     * Does nothing when no listener has been set.
     */
    protected void notifyAboutSettingsScreenOpen() {
        if (navigationListener != null) {
            navigationListener.onSettingsScreenOpen(this);
        }
    }

    public void setNavigationListener(SettingsNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public abstract String getTitle();


    /**
     * Returning false tells SettingsView the press was not consumed, so it falls back to the main
     * screen or the container.
     */
    @Override
    public boolean onNavigateBackClicked() {
        return false;
    }
}
