package com.belnonex.hidrive.views.backup

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.preference.PreferenceFragmentCompat

import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener

import roboguice.RoboGuice

/**
 * Base [PreferenceFragmentCompat] implementation used as a base for all backup related views.
 */
abstract class BaseBackupFragment : PreferenceFragmentCompat(),
    NavigateBackClickListener,
    ToolbarItemClickListener {

    /**
     * Falls back to a new NullBackupContainer when the fragment is detached or the activity isn't
     * a BackupContainer, so callers never handle null.
     */
    val backupContainer: BackupContainer
        get() = if (isAdded && activity is BackupContainer) {
            activity as BackupContainer
        } else NullBackupContainer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Members are injected here, before onViewCreated, so they are ready when the view is set
        // up.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The preference list exists only after super.onViewCreated, so configuration must follow
        // it.
        configureListView()
    }

    /**
     * Gives the preference list a white background and removes its padding.
     */
    private fun configureListView() {
        listView.setBackgroundColor(Color.WHITE)
        listView.setPadding(0, 0, 0, 0)
    }

    /**
     * If not overridden from child fragment - returns false,
     * which notifies host, that this fragment will not handle navigate back event.
     */
    override fun onNavigateBackClicked() = false

    /**
     * If not overridden from child fragment - returns false,
     * which notifies the host, that this fragment will not handle
     * the clicked toolbar item.
     */
    override fun onToolbarItemClick(item: ToolbarItem) = false
}
