/*
 * Placeholder for a device with no backup settings, acting as the View of a presenter that decides
 * whether restorable backups exist. When SHOW_NEGATIVE_VIEW is false it creates the presenter in
 * onViewCreated. The presenter then calls back into the show and navigate methods, and navigation
 * is delegated to backupContainer. Presenter start and stop follow the view lifecycle and the
 * container's appear and disappear callbacks, so onViewCreated can run again after
 * onViewDisappear. In launch-dialog mode no presenter exists, and every presenter?. call is
 * skipped.
 */
package com.belnonex.hidrive.views.backup.placeholder.fragments.no_backup_settings_placeholder

import android.os.Bundle
import android.view.View

import com.syvera.backup_details.BackupInformation
import com.google.inject.Inject
import com.belnonex.hidrive.R
import com.belnonex.hidrive.core.message.Duration
import com.belnonex.hidrive.core.message.MessageBuilderFactory
import com.belnonex.hidrive.views.LockProgressDialog
import com.belnonex.hidrive.views.backup.FragmentLifecycleListener
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderBundle
import com.belnonex.hidrive.views.backup.placeholder.fragments.BackupPlaceholderFragment

import roboguice.RoboGuice

class NoBackupSettingsPlaceholderFragment : BackupPlaceholderFragment(),
    NoBackupSettingsPlaceholderScreen.View,
    FragmentLifecycleListener {

    companion object {
        private const val SHOW_NEGATIVE_VIEW = "SHOW_NEGATIVE_VIEW"

        /**
         * The flag goes into the arguments bundle rather than a field, so it is kept when the
         * system recreates the fragment.
         */
        fun createInstance(showNegativeView: Boolean): NoBackupSettingsPlaceholderFragment {
            val fragment = NoBackupSettingsPlaceholderFragment()
            val bundle = Bundle().apply {
                putBoolean(SHOW_NEGATIVE_VIEW, showNegativeView)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Without arguments this is false, so a fragment built through the constructor behaves like
     * the backup screen and gets a presenter.
     */
    private val isNegativeViewVisible
        get() = arguments?.getBoolean(SHOW_NEGATIVE_VIEW) ?: false

    /**
     * The "no thanks" title is only supplied in launch-dialog mode; otherwise the bundle gets null
     * for it.
     */
    private val negativeViewTitle: String?
        get() = if (isNegativeViewVisible)
            getString(R.string.no_thanks_title)
        else
            null

    @Inject
    private lateinit var messageBuilderFactory: MessageBuilderFactory

    private var presenter: NoBackupSettingsPlaceholderScreen.Presenter? = null
    /**
     * One dialog instance lives as long as the fragment and is reused by every showProgress call.
     */
    private val progressDialog = LockProgressDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before any view exists, so messageBuilderFactory is set before the
        // presenter can report an error.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The presenter is only created on the backup screen. In the launch dialog, the one with a
        // "no thanks" button, it stays null, and the dialog keeps its first layout.
        if (!isNegativeViewVisible) {
            // The presenter holds this fragment as its view, and the view is released through
            // onViewDestroyed.
            presenter = NoBackupSettingsPlaceholderScreenPresenterImpl(view.context, this)
            presenter?.onViewCreated()
        }
    }

    override fun onDestroyView() {
        // Called before super, so the presenter stops while the view still exists.
        presenter?.onViewDestroyed()
        super.onDestroyView()
    }

    override fun onViewAppear() {
        // When dialog is null, reappearing restarts the presenter, which is paired with the stop
        // in onViewDisappear.
        if (dialog == null) presenter?.onViewCreated()
    }

    override fun onViewDisappear() {
        presenter?.onViewDestroyed()
    }

    override fun createPlaceholderBundle() = BackupPlaceholderBundle(
            title = getString(R.string.hidrive_device_backup_title),
            description = getString(R.string.no_backup_settings_backup_description),
            positiveViewTitle = getString(R.string.setup_device_backup_title),
            negativeViewTitle = negativeViewTitle,
            positiveViewClick = { presenter?.onSetupClicked() }
    )

    override fun showProgress() {
        val activity = activity
        // Skips the call if the dialog is already showing, and avoids starting it on a missing or
        // destroyed activity.
        if (!progressDialog.isShowing && activity != null && !activity.isDestroyed) {
            progressDialog.start(activity, activity.getString(R.string.loading))
        }
    }

    override fun hideProgress() {
        progressDialog.stop()
    }

    /**
     * Passing null for the negative title means there is no restore action to offer.
     */
    override fun showNoAvailableBackupsView() {
        renderView(BackupPlaceholderBundle(
                title = getString(R.string.hidrive_device_backup_title),
                description = getString(R.string.no_backup_settings_backup_description),
                positiveViewTitle = getString(R.string.setup_device_backup_title),
                negativeViewTitle = null,
                positiveViewClick = { presenter?.onSetupClicked() }
        ))
    }

    /**
     * The restore click captures backupInformation; null stands for several backups, so the
     * restore screen shows the list.
     */
    override fun showAvailableBackupsView(backupInformation: BackupInformation?) {
        renderView(BackupPlaceholderBundle(
                title = getString(R.string.hidrive_device_backup_title),
                description = getString(R.string.no_backup_settings_backup_description),
                positiveViewTitle = getString(R.string.setup_device_backup_title),
                negativeViewTitle = getString(R.string.restore_backup_data_from_device),
                positiveViewClick = { presenter?.onSetupClicked() },
                negativeViewClick = { presenter?.onRestoreClicked(backupInformation) }
        ))
    }

    override fun navigateToBackupAndRestoreScreen() = backupContainer.navigateToBackupAndRestoreScreen()
    override fun navigateToBackupSettingsScreen() = backupContainer.navigateToBackupSettingsScreen()
    override fun navigateToRestoreScreen(backupInformation: BackupInformation?) = backupContainer.navigateToRestoreSection(backupInformation)
    override fun showNoInternetError() = showMessage(getString(R.string.err_no_internet))

    private fun showMessage(message: String) {
        // Shows nothing when the fragment is not attached, since the message needs a live context.
        if (isDetached || !isAdded) return
        messageBuilderFactory.create().setText(message).setDuration(Duration.LONG).build(context).show()
    }
}
