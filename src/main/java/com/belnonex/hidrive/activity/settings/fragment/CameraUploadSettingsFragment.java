/*
 * Runs the automatic camera upload settings screen: the photo and video upload switches, the
 * choice between Wi-Fi only and Wi-Fi plus mobile data, and the picking of source folders.
 * onViewCreated looks up the preferences, attaches listeners, then loads the source folders from
 * AutoUploadRepository to fill the folder summary. Switch changes return false, so the framework
 * does not apply them; the code sets switch state itself and starts or stops upload through
 * CameraUploadActivationController. Every Rx subscription goes into one CompositeDisposable, which
 * is cleared in onDestroyView. A SharedPreferences listener is registered only between onResume
 * and onPause, and it keeps the photo switch matched to the stored flag.
 */
package com.belnonex.hidrive.activity.settings.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.syvera.general.actions.ParamAction;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsParams;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.activity.settings.camera_upload_dialog.CameraUploadDialog;
import com.belnonex.hidrive.activity.settings.camera_upload_dialog.CameraUploadType;
import com.belnonex.hidrive.activity.settings.select_folder_dialog.SelectFolderDialog;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.cameraupload.autoresume.CameraUploadMobileAutoResumeModel;
import com.belnonex.hidrive.cameraupload.base.CameraUploadActivationController;
import com.belnonex.hidrive.cameraupload.base.CameraUploadValidator;
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepository;
import com.belnonex.hidrive.cameraupload.listener.CameraActivationListener;
import com.belnonex.hidrive.cameraupload.util.CameraUploadUtils;
import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioItemClickListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.manager.TimeSkippableActionExecutor;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.utils.rx.IoToMainSingleTransformer;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.message.BottomToastMessage;
import com.belnonex.hidrive.repository.Repository;
import com.belnonex.hidrive.tracking.settings.CameraUploadSettingsEventTracker;
import com.belnonex.hidrive.views.backup.FragmentLifecycleListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CameraUploadSettingsFragment extends BaseSettingsFragment implements FragmentLifecycleListener {

    public static final String TAG = "CameraUploadFragment";

    /**
     * Built in onViewCreated rather than injected, so the listeners that call it must not run
     * before the view exists.
     */
    private CameraUploadActivationController cameraUploadActivationController;

    @Inject
    private CameraUploadHistoryRepository cameraUploadHistoryRepository;

    @Inject
    private CameraUploadValidator cameraUploadValidator;

    @Inject
    private CameraUploadSettingsEventTracker cameraUploadSettingsEventTracker;

    @Inject
    private CameraUploadMobileAutoResumeModel cameraUploadMobileAutoResumeModel;

    @Inject
    private AutoUploadRepository autoUploadRepository;

    @Inject
    @BottomToastMessage
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private Repository<RemoteTargetOperationsParams> remoteTargetOperationsParamsRepository;

    @Inject
    private CameraUploadUtils cameraUploadUtils;

    private SwitchPreferenceCompat cameraPhotoUploadPreference;

    private SwitchPreferenceCompat cameraVideoUploadPreference;

    private Preference cameraUploadCellAllowedPreference;

    private Preference selectFolderPreference;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private TimeSkippableActionExecutor imagePreferenceChangeExecutor = new TimeSkippableActionExecutor();

    private TimeSkippableActionExecutor videoPreferenceChangeExecutor = new TimeSkippableActionExecutor();

    private Optional<SelectFolderDialog> selectFolderDialog = Optional.empty();

    private Optional<SingleMessageDialogWrapper> missingSourceFolderDialogWrapper = Optional.empty();

    /**
     * Activation success needs no action here because startAutoUpload has already checked the
     * switch; a cancel reverts it.
     */
    private final CameraActivationListener cameraActivationListener = new CameraActivationListener() {
        @Override
        public void onCameraUploadActivated() {
        }

        @Override
        public void onActivationCancelled() {
            cameraPhotoUploadPreference.setChecked(false);
        }
    };

    /**
     * Reacts only to the photo-upload key, so the switch follows the stored flag when something
     * else changes it. The comparison skips a redundant setChecked when the values already agree.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferencesChangeListener = (sharedPreferences, key) -> {
        final boolean preferenceChanged = PreferenceSettingsManager.getCameraPhotoUploadKey().equals(key);
        if (preferenceChanged) {
            final boolean cameraPhotoUpload = sharedPreferences.getBoolean(key, false);
            if (cameraPhotoUploadPreference.isChecked() != cameraPhotoUpload) {
                cameraPhotoUploadPreference.setChecked(cameraPhotoUpload);
            }
        }
    };

    /**
     * Only WIFI_AND_MOBILE counts as allowing mobile data; every other item stores false.
     */
    private final RadioItemClickListener<CameraUploadType> useCellNetPreferenceItemClick = (view, item) -> {
        cameraUploadSettingsEventTracker.trackUploadMobile(item);
        onCellNetItemChecked(item == CameraUploadType.WIFI_AND_MOBILE);
        view.dismiss();
    };

    /**
     * Returning false reports the click as not handled; the dialog is shown either way.
     */
    private final Preference.OnPreferenceClickListener onPreferenceCellNetAllowedClickListener = preference -> {
        showCameraUploadDialog();
        return false;
    };

    /**
     * Returning false keeps the framework from applying the new value. Turning the switch on goes
     * through startAutoUpload, directly or after the battery dialog, and that method checks the
     * switch. Turning it off only calls deactivate and does not change the switch here.
     */
    private final Preference.OnPreferenceChangeListener onPhotoUploadPreferenceChangeListener = (preference, newValue) -> {
        final Action onPhotoSwitchChange = () -> {
            if ((Boolean) newValue) {
                cameraUploadSettingsEventTracker.trackUploadOn();
                final Context context = getContext();
                if (cameraUploadUtils.isBatteryOptimizationEnable(context)) {
                    showBatteryOptimizationDialog();
                } else {
                    startAutoUpload();
                }
            } else {
                cameraUploadActivationController.deactivate();
            }
        };
        imagePreferenceChangeExecutor.execute(onPhotoSwitchChange);
        return false;
    };

    /**
     * The switch is always set to the new value. The stored video flag is written, and the
     * controller reactivated, only while photo upload is on; when it is off, only the switch and
     * the tracking change.
     */
    private final Preference.OnPreferenceChangeListener onPreferenceVideoUploadClickListener = (preference, newValue) -> {
        final Action onVideoSwitchChange = () -> {
            cameraVideoUploadPreference.setChecked((boolean) newValue);
            cameraUploadSettingsEventTracker.trackUploadVideo((boolean) newValue);
            if (PreferenceSettingsManager.cameraPhotoUpload()) {
                PreferenceSettingsManager.setCameraVideoUpload((boolean) newValue);
                cameraUploadActivationController.activate(getContext());
            }
        };
        videoPreferenceChangeExecutor.execute(onVideoSwitchChange);
        return false;
    };

    /**
     * Returning true marks the click as handled.
     */
    private final Preference.OnPreferenceClickListener onSelectFolderClickListener = preference -> {
        showSelectFolderDialog();
        return true;
    };

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.camera_upload_preferences);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: the controller must exist before the listeners that use it are attached,
        // and the preferences must be found before the folder load's callback writes the folder
        // summary. A failed first load unchecks the photo switch through
        // onGettingSourceFoldersFail.
        super.onViewCreated(view, savedInstanceState);
        setupListConfiguration();
        configureCameraUploadController();
        configureCameraUploadPreference();
        getSourceFolders(this::updateSelectedFoldersPreference, this::onGettingSourceFoldersFail);
        notifyAboutSettingsScreenOpen();
        trackPage();
    }

    @Override
    public void onDestroyView() {
        // Dialogs are closed and their references dropped so that none outlive the view. clear,
        // unlike dispose, leaves the composite usable for the next view of the same fragment
        // instance.
        missingSourceFolderDialogWrapper.ifPresent(SingleMessageDialogWrapper::hide);
        missingSourceFolderDialogWrapper = Optional.empty();
        selectFolderDialog.ifPresent(Dialog::dismiss);
        selectFolderDialog = Optional.empty();
        compositeDisposable.clear();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The change is forwarded only when the folder dialog exists and is showing; orElse(false)
        // covers the empty case.
        if (selectFolderDialog.mapToBoolean(Dialog::isShowing).orElse(false)) {
            selectFolderDialog.ifPresent(dialog -> dialog.onConfigurationChanged(getContext()));
        }
    }

    @Override
    public void onViewAppear() {
        // An error maps to false, so a failed check is handled the same as a missing folder. The
        // recreate dialog then appears only if photo upload is on and the fragment still has a
        // context.
        compositeDisposable.add(cameraUploadValidator.mobileAutoUploadFolderExists()
                .onErrorReturnItem(false)
                .compose(new IoToMainSingleTransformer<>())
                .subscribe(isAutoUploadFolderExist -> {
                    final Context context = getContext();
                    if (!isAutoUploadFolderExist && PreferenceSettingsManager.cameraPhotoUpload() && context != null) {
                        cameraUploadValidator.showRecreateFolderDialog(context);
                    }
                }));
    }

    @Override
    public void onViewDisappear() {
        // do nothing
    }

    private void trackPage() {
        cameraUploadSettingsEventTracker.trackPage();
    }

    private void setupListConfiguration() {
        // Styles the preference list: white background and no padding.
        final RecyclerView listView = getListView();
        listView.setBackgroundColor(Color.WHITE);
        listView.setPadding(0, 0, 0, 0);
    }

    private void configureCameraUploadController() {
        cameraUploadActivationController = new CameraUploadActivationController(getContext());
        cameraUploadActivationController.setCameraActivationListener(cameraActivationListener);
    }

    private void configureCameraUploadPreference() {
        cameraPhotoUploadPreference = findPreference(PreferenceSettingsManager.getCameraPhotoUploadKey());
        cameraVideoUploadPreference = findPreference(PreferenceSettingsManager.getCameraVideoUploadKey());

        cameraUploadCellAllowedPreference = findPreference(getString(R.string.preference_camera_upload_cell_allowed));
        selectFolderPreference = findPreference(getString(R.string.preference_camera_upload_select_folder));

        // Uses the same flag-to-summary mapping as onCellNetItemChecked, so the summary matches
        // the stored setting on first display.
        final Integer summaryResourceId = PreferenceSettingsManager.isCellNetAllowedForCameraUpload() ?
                R.string.camera_upload_wifi_and_mobile_option :
                R.string.camera_upload_wifi_only_option;

        cameraUploadCellAllowedPreference.setSummary(summaryResourceId);
        cameraUploadCellAllowedPreference.setOnPreferenceClickListener(onPreferenceCellNetAllowedClickListener);
        selectFolderPreference.setOnPreferenceClickListener(onSelectFolderClickListener);

        cameraPhotoUploadPreference.setOnPreferenceChangeListener(onPhotoUploadPreferenceChangeListener);
        cameraVideoUploadPreference.setOnPreferenceChangeListener(onPreferenceVideoUploadClickListener);
    }

    private void showCameraUploadDialog() {
        // Preselects the currently stored mode in the dialog.
        final CameraUploadType cameraUploadType = PreferenceSettingsManager.isCellNetAllowedForCameraUpload() ?
                CameraUploadType.WIFI_AND_MOBILE :
                CameraUploadType.WIFI;

        final CameraUploadDialog dialog = new CameraUploadDialog(getContext(), cameraUploadType);
        dialog.setItemClickListener(useCellNetPreferenceItemClick);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only while the fragment is resumed. Calling onViewAppear here
        // reruns the folder-existence check on every resume.
        PreferenceSettingsManager.getPreference().registerOnSharedPreferenceChangeListener(onSharedPreferencesChangeListener);
        onViewAppear();
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceSettingsManager.getPreference().unregisterOnSharedPreferenceChangeListener(onSharedPreferencesChangeListener);
        onViewDisappear();
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.automatic_camera_upload);
    }

    @Override
    public boolean onNavigateBackClicked() {
        cameraUploadSettingsEventTracker.trackUploadBack();
        return false;
    }

    private void showSelectFolderDialog() {
        // Nothing happens unless the host activity is a BaseSpyableActivity, which the dialog
        // needs. One instance is reused until it is dismissed, and show is skipped if it is
        // already visible. The dismiss listener is set again before each show.
        if (getActivity() instanceof BaseSpyableActivity) {
            if (selectFolderDialog.isEmpty()) {
                selectFolderDialog = Optional.of(new SelectFolderDialog((BaseSpyableActivity) getActivity()));
            }

            if (!selectFolderDialog.mapToBoolean(Dialog::isShowing).orElse(false)) {
                selectFolderDialog.ifPresent(dialog -> {
                    dialog.setOnDismissListener(dismissedDialog -> selectFolderDialogDismissHandle());
                    dialog.show();
                });
            }
        }
    }

    /**
     * After the dialog closes, the folders are reloaded to refresh the summary. Upload is
     * reactivated only when photo upload is on and at least one folder is selected. The reference
     * is cleared at once, before the async load finishes, so the next open builds a new dialog.
     */
    private void selectFolderDialogDismissHandle() {
        getSourceFolders(
                autoUploadSourceFolders -> {
                    updateSelectedFoldersPreference(autoUploadSourceFolders);
                    if (PreferenceSettingsManager.cameraPhotoUpload() && !autoUploadSourceFolders.isEmpty()) {
                        cameraUploadActivationController.activate(getContext());
                    }
                },
                this::onGettingSourceFoldersFail);
        selectFolderDialog = Optional.empty();
    }

    private void updateSelectedFoldersPreference(@NonNull List<AutoUploadSourceFolder> autoUploadSourceFolders) {
        // Skipped when the activity is gone or finishing. An empty list both prompts the user and
        // sets the placeholder summary.
        if (activityIsNotFinishing()) {
            if (autoUploadSourceFolders.isEmpty()) {
                showNoSelectedFoldersDialog();
            }
            selectFolderPreference.setSummary(createSelectedFoldersSummary(autoUploadSourceFolders));
        }
    }

    /**
     * The subscription joins compositeDisposable, so a load still in flight is dropped in
     * onDestroyView and its callbacks never run.
     */
    private void getSourceFolders(@NonNull ParamAction<List<AutoUploadSourceFolder>> onSuccessCallback, @NonNull ParamAction<Throwable> onErrorCallback) {
        compositeDisposable.add(autoUploadRepository
                .getSourceFolders()
                .compose(new IoToMainSingleTransformer<>())
                .subscribe(onSuccessCallback::execute, onErrorCallback::execute));
    }

    private String createSelectedFoldersSummary(@NonNull List<AutoUploadSourceFolder> autoUploadSourceFolders) {
        if (autoUploadSourceFolders.isEmpty()){
            return getString(R.string.auto_upload_no_selected_folders);
        } else {
            // For example, folders named Camera and Screenshots give the summary "Camera,
            // Screenshots".
            return Stream.of(autoUploadSourceFolders).map(AutoUploadSourceFolder::getFolderName).collect(Collectors.joining(", "));
        }
    }

    private void onCellNetItemChecked(final boolean isChecked) {
        // Stores the choice and asks the auto-resume model to resume upload, then updates the
        // summary. For example, isChecked true selects the Wi-Fi and mobile summary, and false
        // selects Wi-Fi only.
        PreferenceSettingsManager.setCellNetAllowedForCameraUpload(isChecked);
        cameraUploadMobileAutoResumeModel.resumeAutoUpload();
        final Integer summaryResourceId = isChecked ?
                R.string.camera_upload_wifi_and_mobile_option :
                R.string.camera_upload_wifi_only_option;
        cameraUploadCellAllowedPreference.setSummary(summaryResourceId);
    }

    private boolean activityIsNotFinishing(){
        final FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, so that case counts as
        // finishing.
        return activity != null && !activity.isFinishing();
    }

    private void startAutoUpload() {
        // The switch is checked before the folders load. Then one of three paths runs: no folders
        // opens the prompt, whose cancel unchecks the switch again; a stored last-success date
        // asks whether to continue or reset; otherwise upload is activated at once.
        cameraPhotoUploadPreference.setChecked(true);
        getSourceFolders(autoUploadSourceFolders -> {
                    if(autoUploadSourceFolders.isEmpty()){
                        showNoSelectedFoldersDialog();
                    } else if (PreferenceSettingsManager.hasLastSuccessfulCameraUploadDate()) {
                        showLastSuccessfulUploadDialog();
                    } else {
                        cameraUploadActivationController.activate(getContext());
                    }
                },
                this::onGettingSourceFoldersFail);
    }

    private void showLastSuccessfulUploadDialog() {
        // The first action keeps the stored date and activates. The second clears the date,
        // deletes all upload history on the IO scheduler, and activates on the main thread only
        // after the delete completes. A failed delete is only printed, so activation does not
        // happen on that path.
        new SingleMessageDialogWrapper(getContext(),
                R.string.auto_upload_reset_dialog_title,
                R.string.auto_upload_reset_dialog_message,
                R.string.auto_upload_reset_dialog_last_date_button,
                R.string.auto_upload_reset_dialog_reset_button,
                () -> cameraUploadActivationController.activate(getContext()),
                () -> {
                    PreferenceSettingsManager.clearLastSuccessfulCameraUploadDate();
                    compositeDisposable.add(cameraUploadHistoryRepository
                            .deleteAll()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> cameraUploadActivationController.activate(getContext()),
                                    Throwable::printStackTrace));
                }).show();
    }

    private void showNoSelectedFoldersDialog() {
        // One wrapper is created and reused on later calls. Its confirm action opens the folder
        // picker, and its cancel action unchecks the photo switch.
        if (activityIsNotFinishing()) {
            if (missingSourceFolderDialogWrapper.isEmpty()) {
                missingSourceFolderDialogWrapper = Optional.of(new SingleMessageDialogWrapper(getActivity(),
                        R.string.auto_upload_alert_title_no_selected_folders,
                        R.string.auto_upload_alert_description_no_selected_folders,
                        R.string.ok_btn_title,
                        R.string.cancel,
                        this::showSelectFolderDialog,
                        () -> cameraPhotoUploadPreference.setChecked(false)));
            }
            missingSourceFolderDialogWrapper.ifPresent(SingleMessageDialogWrapper::show);
        }
    }

    private void showBatteryOptimizationDialog(){
        // The first action only opens the battery optimization settings, so the switch stays
        // unchecked. The second calls startAutoUpload directly, which does not repeat the battery
        // check.
        new SingleMessageDialogWrapper(getContext(),
                R.string.battery_optimization_enable_dialog_title,
                R.string.battery_optimization_enable_dialog_message,
                R.string.battery_optimization_disable_button,
                R.string.battery_optimization_proceed_button,
                () -> cameraUploadUtils.openBatteryOptimizationSettings(getContext()),
                this::startAutoUpload)
                .show();
    }

    private void onGettingSourceFoldersFail(@NonNull Throwable error) {
        // Every folder-load failure, including the first load in onViewCreated, turns the photo
        // switch off. It then prints the stack trace and shows a short message built from the
        // injected factory.
        cameraPhotoUploadPreference.setChecked(false);
        error.printStackTrace();
        messageBuilderFactory.create().setText(R.string.fail).build(getContext()).show();
    }
}
