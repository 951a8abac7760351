/*
 * Base for backup placeholder screens that can run either as a dialog or embedded as a plain
 * fragment. Subclasses supply a BackupPlaceholderBundle, and onViewCreated renders it into the
 * layout's placeholder view. When no dialog exists, the fragment also reports its title and top
 * bar strategy to the hosting BackupContainer. Button clicks run the bundle's callback first and
 * then dismiss the fragment, but only in dialog mode.
 */
package com.belnonex.hidrive.views.backup.placeholder.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.belnonex.hidrive.R
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle
import com.belnonex.hidrive.views.backup.BackupContainer
import com.belnonex.hidrive.views.backup.NullBackupContainer
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderBundle
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderView
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy

import kotlinx.android.synthetic.main.fragment_placeholder_backup.*

abstract class BackupPlaceholderFragment : DialogFragment(), ToolbarItemClickListener {

    // Re-evaluated on every access, so it follows the current activity; when the fragment is
    // detached or its activity does not implement BackupContainer, it yields a
    // NullBackupContainer.
    val backupContainer: BackupContainer
        get() = when {
            activity is BackupContainer && isAdded -> activity as BackupContainer
            else -> NullBackupContainer()
        }

    // Only called when the fragment is shown as a dialog; the title feature must be requested
    // before the dialog's content is set.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val superDialog = super.onCreateDialog(savedInstanceState)
        // request a window without the title
        superDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return superDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_placeholder_backup, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null dialog means the fragment is embedded rather than shown as a dialog, so only then
        // does it configure the host's top bar.
        if (dialog == null) {
            configureCAB()
        }
        // Runs after inflation so the bpvPlaceholderView synthetic lookup can find the view.
        renderView(createPlaceholderBundle())
    }

    override fun onStart() {
        super.onStart()
        // The window exists only in dialog mode. It is stretched to full screen with a transparent
        // background, so the placeholder layout alone decides what is visible.
        dialog?.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    // Returns false for every toolbar item.
    override fun onToolbarItemClick(item: ToolbarItem): Boolean = false


    // Protected API

    protected abstract fun createPlaceholderBundle(): BackupPlaceholderBundle

    // Private API

    private fun configureCAB() {
        // Sends the backup title and the backup top navigation bar strategy to the container.
        backupContainer.onBackupContentChanged(
                EntityViewDisplayBundle(
                        getString(R.string.navigation_panel_backup_title),
                        CABConfigurationStrategy.backupTopNavigationBarStrategy(),
                        false
                ),
                true
        )
    }

    // A null title or description leaves the layout's own text in place. A null button title hides
    // that button, and a non-null one sets its text, its click handler and makes it visible.
    protected fun renderView(bundle: BackupPlaceholderBundle) {
        bundle.title?.let {
            bpvPlaceholderView?.setTitleText(it)
        }
        bundle.description?.let {
            bpvPlaceholderView?.setDescriptionText(it)
        }
        bundle.positiveViewTitle?.let {
            bpvPlaceholderView?.setPositiveViewText(it)
            bpvPlaceholderView?.setPositiveViewClickListener {
                bundle.positiveViewClick()
                // In embedded mode there is nothing to dismiss, so only the callback runs.
                if (dialog != null) dismiss()
            }
            bpvPlaceholderView?.setPositiveViewVisibility(View.VISIBLE)
        } ?: run {
            bpvPlaceholderView?.setPositiveViewVisibility(View.GONE)
        }
        bundle.negativeViewTitle?.let {
            bpvPlaceholderView?.setNegativeViewText(it)
            bpvPlaceholderView?.setNegativeViewClickListener {
                bundle.negativeViewClick()
                if (dialog != null) dismiss()
            }
            bpvPlaceholderView?.setNegativeViewVisibility(View.VISIBLE)
        } ?: run {
            bpvPlaceholderView?.setNegativeViewVisibility(View.GONE)
        }
    }

    // Companion

    companion object {
        /**
         * Tag a caller can use when adding or finding this fragment in a FragmentManager.
         */
        val TAG = "BackupPlaceholderFragment"
    }

}
