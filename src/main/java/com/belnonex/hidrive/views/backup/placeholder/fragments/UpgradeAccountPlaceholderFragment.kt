/*
 * Shows a backup placeholder that asks the user to upgrade the account, with an upgrade button and
 * a "no thanks" button. Each button first records a tracking action against the upgrade-account
 * page, then either opens the upgrade page in custom tabs or asks backupContainer to navigate
 * back. onCreate injects the members through RoboGuice before it tracks the page view, and the
 * injected eventTracker is used by every tracking call.
 */
package com.belnonex.hidrive.views.backup.placeholder.fragments

import android.os.Bundle

import com.belnonex.hidrive.R
import com.belnonex.hidrive.tracking.TrackingEvent
import com.belnonex.hidrive.tracking.TrackingPage
import com.belnonex.hidrive.tracking.interfaces.EventTracker
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider
import com.belnonex.hidrive.utils.WebViewUtils
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderBundle

import javax.inject.Inject

import roboguice.RoboGuice

class UpgradeAccountPlaceholderFragment : BackupPlaceholderFragment() {
    @Inject
    private lateinit var eventTracker: EventTracker<TrackingPage, TrackingEvent>

    override fun createPlaceholderBundle() = BackupPlaceholderBundle(
            getString(R.string.hidrive_device_backup_title),
            getString(R.string.no_backup_settings_backup_description),
            getString(R.string.backup_upgrade_now_title),
            getString(R.string.no_thanks_title),
            {
                // Tracking runs before the page opens, so the action is still recorded when no
                // context is attached and nothing opens.
                eventTracker.trackAction(trackingPage, TrackingEvent.OK())
                openUpgradeScreen()
            },
            {
                eventTracker.trackAction(trackingPage, TrackingEvent.CANCEL())
                navigateBack()
            }
    )

    /**
     * A new page object is built on every access, so the page view and each click are tracked with
     * separate instances; common params are attached only while a context exists.
     */
    private val trackingPage
        get() = com.belnonex.hidrive.tracking.TrackingPage.BACKUP_UPGRADE_ACCOUNT().apply {
            context?.let { withParams(CommonPageParamsProvider(it)) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before trackPage: eventTracker is lateinit and would throw if it were read
        // before injection.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
        eventTracker.trackPage(trackingPage)
    }

    private fun openUpgradeScreen() {
        // When detached, context is null and the click only tracks.
        context?.let {
            WebViewUtils.displayInCustomTabs(
                    it,
                    getString(R.string.backup_upgrade_page_title),
                    getString(R.string.config_key_application_upgrade_backup_tariff_reference)
            )
        }
    }

    private fun navigateBack() {
        backupContainer.onBackupViewNavigateBack()
    }
}
