/*
 * Runs a one-time encryption cleanup after the 64-bit update. It runs only when an import key
 * password is stored and the migration flag is unset. It asks the injected encryption availability
 * stream on an IO thread and handles the answer on the main thread. If encryption is available and
 * no user key named "root" exists, it clears the encryption state and the stored password, then
 * marks the migration done. It then shows an information dialog whose positive button runs the
 * caller's action. Both fields are injected, so injection must happen before migrate is called.
 */
package com.belnonex.hidrive.migration.x64

import android.content.Context

import com.google.inject.Inject
import com.belnonex.hidrive.R
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager
import com.belnonex.hidrive.backup.InformationDialog
import com.belnonex.hidrive.core.annotations.availability.Encryption
import com.belnonex.hidrive.core.dialogs.stylized.localized.StringResLocalizedStrategy
import com.belnonex.hidrive.core.interfaces.actions.Action
import com.belnonex.hidrive.core.utils.availability.RxAvailability
import com.belnonex.hidrive.manager.EncryptionManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

class X64BitMigration {

    @Inject
    @field:Encryption
    private lateinit var encryptionFeatureAvailability: RxAvailability

    @Inject
    lateinit var encryptionManager: EncryptionManager

    /**
     * Starts out disposed, so the first call proceeds. While a subscription is live, further calls
     * return early.
     */
    private var disposable: Disposable = Disposables.disposed()

    fun migrate(context: Context, positiveAction: Action) {
        if (isInProgress() || !shouldMigrate()) return
        disposable = encryptionFeatureAvailability.available()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Only this branch sets the completed flag. If encryption is unavailable or a
                    // "root" key already exists, the flag stays false, and later calls check again
                    // as long as a password is still stored.
                    if (it && !encryptionManager.hasUserKey("root")) {
                        encryptionManager.clean()
                        PreferenceSettingsManager.clearEncryptionKeyImportPassword()
                        PreferenceSettingsManager.setX64MigrationCompleted(true)
                        val dialog = InformationDialog(context,
                                StringResLocalizedStrategy(context, R.string.encryption_dialog_after_update_to_x64_title),
                                StringResLocalizedStrategy(context, R.string.encryption_dialog_after_update_to_x64_descryption),
                                StringResLocalizedStrategy(context, R.string.encryption_dialog_after_update_to_x64_positive_button),
                                StringResLocalizedStrategy(context, R.string.encryption_dialog_after_update_to_x64_negative_button))

                        dialog.setNegativeButtonClickAction({ dialog.dismiss() })
                        dialog.setPositiveButtonClickAction({
                            dialog.dismiss()
                            positiveAction.execute()
                        })
                        dialog.show()
                    }
                }, {
                    // Errors are only printed and the flag is left unset, so a later call tries
                    // again.
                    it.printStackTrace()
                })
    }

    private fun shouldMigrate(): Boolean {
        return notMigratedYet() && hasEncryptionKeyPasswordInSettings()
    }

    private fun notMigratedYet() = !PreferenceSettingsManager.isX64MigrationCompleted()

    private fun hasEncryptionKeyPasswordInSettings() = PreferenceSettingsManager.getEncryptionImportKeyPassword().isNotEmpty()

    private fun isInProgress(): Boolean {
        return !disposable.isDisposed
    }
}
