/*
 * Screen with an activation switch and a continue button that serves as the view for the
 * interstitial presenter. Turning the switch on and tapping continue are passed to the presenter.
 * Dialog buttons route back to it, and several refusal paths uncheck the switch again. The
 * presenter is created and attached in onCreate after injection and detached in onDestroy. A
 * configuration change reinflates the layout while keeping the switch state.
 */
package com.belnonex.hidrive.activity.camera_upload_interstitial;

import android.Manifest;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.select_folder_dialog.SelectFolderDialog;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.cameraupload.util.CameraUploadUtils;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;

import roboguice.RoboGuice;

public class CameraUploadInterstitialActivity extends BaseSpyableActivity implements CameraUploadInterstitial.View {

    /**
     * Filled by RoboGuice in onCreate, and stays null until then.
     */
    @Inject
    private CameraUploadUtils cameraUploadUtils;

    private SwitchCompat cameraUploadActivationSwitchCompat;
    /**
     * Kept so a configuration change can be passed to it while it is shown. It is cleared on
     * dismiss, so the next request builds a new dialog.
     */
    private SelectFolderDialog selectFolderDialog;
    private CameraUploadInterstitial.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_upload_interstitial);
        setStatusBarColor(R.color.accent_dark_color);

        // Must precede presenter creation, because presenter callbacks can reach
        // cameraUploadUtils.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);

        presenter = new CameraUploadInterstitialPresenter();
        presenter.attach(this);

        // The switch starts off on each creation.
        findViewAndSubscribeListeners(false);
    }

    private void findViewAndSubscribeListeners(boolean autoUploadActive) {
        cameraUploadActivationSwitchCompat = findViewById(R.id.switchWidget);
        // The state is set before the listener is attached, so restoring it after a configuration
        // change does not restart the presenter's flow.
        cameraUploadActivationSwitchCompat.setChecked(autoUploadActive);
        cameraUploadActivationSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> presenter.onUploadActivationStateChanged(isChecked));
        findViewById(R.id.btnContinue).setOnClickListener(v -> presenter.onContinueClicked(cameraUploadActivationSwitchCompat.isChecked()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (selectFolderDialog != null && selectFolderDialog.isShowing()) {
            selectFolderDialog.onConfigurationChanged(this);
        }
        // Read before setContentView replaces the view tree, because the switch from the new
        // layout starts with its default state.
        boolean autoUploadActive = cameraUploadActivationSwitchCompat.isChecked();
        // Reinflating gives the layout for the new configuration, so the click and change
        // listeners must be bound again to the new views.
        setContentView(R.layout.activity_camera_upload_interstitial);
        findViewAndSubscribeListeners(autoUploadActive);
    }

    @Override
    protected void onDestroy() {
        // Detaching first clears pending folder checks and swaps in the do-nothing view, so late
        // results never reach this destroyed activity.
        presenter.detach();
        super.onDestroy();
    }

    @Override
    public void showNoSelectedFoldersDialog() {
        // OK leads the presenter to open folder selection; Cancel only turns the switch off.
        new SingleMessageDialogWrapper(
                this,
                R.string.auto_upload_alert_title_no_selected_folders,
                R.string.auto_upload_alert_description_no_selected_folders,
                R.string.ok_btn_title,
                R.string.cancel,
                this::onNoSelectedFoldersDialogOkClick,
                this::onNoSelectedFoldersDialogCancelClick)
        .show();
    }

    @Override
    public void showSelectFolderDialog() {
        // Reused while one exists; the dismiss listener clears it.
        if (selectFolderDialog == null) {
            selectFolderDialog = new SelectFolderDialog(this);
            selectFolderDialog.setOnDismissListener(dialog -> selectFolderDialogDismissHandle());
        }

        selectFolderDialog.show();
    }

    @Override
    public void showBatteryOptimizationSettings() {
        cameraUploadUtils.openBatteryOptimizationSettings(this);
    }

    @Override
    public void showBatteryOptimizationDialog() {
        // The positive button unchecks the switch and opens the settings; the negative button
        // continues to the folder check.
        new SingleMessageDialogWrapper(
                this,
                R.string.battery_optimization_enable_dialog_title,
                R.string.battery_optimization_enable_dialog_message,
                R.string.battery_optimization_disable_button,
                R.string.battery_optimization_proceed_button,
                this::onBatteryOptimizationDialogPositiveClick,
                this::onBatteryOptimizationDialogNegativeClick)
        .show();
    }

    @Override
    public void askStoragePermission() {
        // A grant leaves the switch on. A denial turns it off, so continue will not start the
        // upload.
        PermissionsController.checkPermissionWithListener(this, new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                super.onPermissionGranted(response);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                super.onPermissionDenied(response);
                // Unchecking fires the change listener with false, which the presenter ignores.
                cameraUploadActivationSwitchCompat.setChecked(false);
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void close() {
        finish();
    }

    private void onNoSelectedFoldersDialogOkClick() {
        presenter.onNoSelectedFoldersDialogOkClick();
    }

    private void onNoSelectedFoldersDialogCancelClick() {
        cameraUploadActivationSwitchCompat.setChecked(false);
    }

    private void setStatusBarColor(int accentDarkColorId) {
        WindowWrapper window = new WindowWrapper(getWindow());
        window.setStatusBarColor(ContextCompat.getColor(this, accentDarkColorId));
    }

    private void onBatteryOptimizationDialogPositiveClick() {
        // Turned off before leaving for the settings. Switching it on again reruns the battery
        // check from the start.
        cameraUploadActivationSwitchCompat.setChecked(false);
        presenter.onBatteryOptimizationDialogPositiveClick();
    }

    private void onBatteryOptimizationDialogNegativeClick() {
        presenter.onSkipBatteryOptimizationClick();
    }

    private void selectFolderDialogDismissHandle() {
        // The presenter checks the folders again after the dialog closes. The reference is dropped
        // so a later request creates a fresh dialog.
        presenter.onSourceFoldersDialogDismissed();
        selectFolderDialog = null;
    }

    @Override
    protected boolean canLogout() {
        return true;
    }
}
