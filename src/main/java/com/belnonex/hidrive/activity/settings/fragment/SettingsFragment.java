/*
 * Builds the main settings screen from the preferences XML resource and ties each preference to
 * stored settings, event tracking and follow-up screens. On view creation it sets the cache limit,
 * styles the list, fills the camera upload summary, attaches listeners and starts an asynchronous
 * encryption availability check whose result is applied on the main thread. The pin code switch
 * never flips from a click alone: its checked state is re-read from the stored passcode on every
 * resume and whenever the view model reports a change. Encryption subscriptions share one
 * disposable container, which is cleared on detach.
 */
package com.belnonex.hidrive.activity.settings.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.inject.Inject;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.core.annotations.availability.Encryption;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.manager.TimeSkippableActionExecutor;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.availability.RxAvailability;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.password.SetPinCodeActivity;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.error_tracker.ErrorTracker;
import com.belnonex.hidrive.tracking.settings.PinProtectionSettingsEventTracker;
import com.belnonex.hidrive.tracking.settings.SettingsEventTracker;
import com.belnonex.hidrive.utils.WebViewUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

public class SettingsFragment extends BaseSettingsFragment {
    public static final String TAG = "baseSettingsFragment";

    @Inject
    private SettingsEventTracker eventTracker;
    @Inject
    private PinProtectionSettingsEventTracker pinProtectionSettingsEventTracker;
    @Inject
    private ErrorTracker errorTracker;
    @Inject
    private EncryptionManager encryptionManager;
    /**
     * Availability source for the encryption feature; its result decides whether the import key
     * preference is shown at all.
     */
    @Inject
    @Encryption
    private RxAvailability encryptionFeatureAvailability;

    /**
     * Reassigned on every resume by configurePinCodePreference; the passcode observer reads it, so
     * it must be set before that observer first fires.
     */
    private SwitchPreferenceCompat pinCodePreference;
    /**
     * Assigned before any permission check starts, because the ThumbnailsPermissionListener
     * callbacks write to it.
     */
    private SwitchPreferenceCompat thumbnailsPreference;

    /**
     * Collects every availability subscription, including repeats from reloadFeatures; clearing it
     * on detach still allows later additions.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * One instance for the fragment's lifetime, shared by every pin switch change.
     */
    private final TimeSkippableActionExecutor setPinSkippableActionExecutor = new TimeSkippableActionExecutor();

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpCacheSize();
        setupListConfiguration();
        populateCameraUploadSettings();
        // Runs before the observers below are registered, so pinCodePreference is already set when
        // the passcode LiveData delivers its current value.
        configurePreferences();
        populateEncryptionSection();
        notifyAboutSettingsScreenOpen();
        // The handler must return a value, hence the null; the pin creation screen opens when the
        // view model posts this event.
        getViewModel().startCreatePinCodeActivityLiveData.observe(getViewLifecycleOwner(), event -> event.handle(o -> {
            startCreatePinCodeActivity();
            return null;
        }));
        getViewModel().isPasscodeSetLiveData.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isPasscodeSet) {
                // Ignores the delivered flag and reads the stored passcode state instead, so the
                // switch matches what is persisted.
                pinCodePreference.setChecked(PreferenceSettingsManager.isSetPasscode());
            }
        });
        eventTracker.trackPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the pin switch so that it shows a passcode created or removed on the pin screen
        // the user just left.
        configurePinCodePreference();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the key summary each time the screen becomes visible, for example after
        // returning from the key import screen.
        updateEncryptionStatus();
    }

    /**
     * Adds a fresh availability subscription on each call; the earlier ones remain in the
     * container until detach.
     */
    public void reloadFeatures() {
        populateEncryptionSection();
    }

    @Override
    public void onDetach() {
        // Disposes any pending availability check so configureEncryptionSection cannot touch
        // preferences after the fragment has left its activity.
        compositeDisposable.clear();
        super.onDetach();
    }

    private void updateEncryptionStatus() {
        // Same summary choice as configureEncryptionSection, but applied even while the preference
        // is hidden.
        findPreference(getString(R.string.preference_import_key)).setSummary(encryptionManager.hasAtLeastOneKey()
                ? R.string.encryption_imported_keys_exist
                : R.string.encryption_no_key_imported);
    }

    private void populateCameraUploadSettings() {
        Preference cameraUploadPreference = findPreference(getString(R.string.camera_upload_main_section_key));
        cameraUploadPreference.setOnPreferenceClickListener(cameraUploadPrefClick);
        cameraUploadPreference.setSummary(createAutoUploadStatus());
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.settings);
    }

    /**
     * Returns the disabled text when photo upload is off; otherwise it joins the network and video
     * texts, e.g. Wi-Fi only with video off gives "<wifi only text>, <video disabled text>".
     */
    private String createAutoUploadStatus() {
        String autoUpload;
        if (!PreferenceSettingsManager.cameraPhotoUpload()) {
            autoUpload = getResources().getString(R.string.camera_upload_disabled);
        } else {
            String internetConnectionState = PreferenceSettingsManager.isCellNetAllowedForCameraUpload()
                    ? getResources().getString(R.string.camera_upload_wifi_and_mobile_option)
                    : getResources().getString(R.string.camera_upload_wifi_only_option);
            String videoUploadActivated = PreferenceSettingsManager.cameraVideoUpload()
                    ? getResources().getString(R.string.video_upload_activated)
                    : getResources().getString(R.string.video_upload_disabled);
            autoUpload = String.format(Locale.US, "%s, %s", internetConnectionState, videoUploadActivated);
        }
        return autoUpload;
    }

    private void setUpCacheSize() {
        // Recomputed on every view creation from the current external storage size, in megabytes.
        PreferenceSettingsManager.setMaxCacheSize(FileUtils.getExternalStorageSizeInMb());
    }

    private final Preference.OnPreferenceClickListener privatePolicyPreferenceClickListener = preference -> {
        eventTracker.trackEvent(new TrackingEvent.PRIVACY_POLICY());
        displayWebView(getString(R.string.privacy_policy),
                getString(R.string.config_key_url_privacy_policy));
        return true;
    };

    /**
     * Swaps the settings screen for the camera upload screen in the same container without adding
     * a back stack entry, and hands over the navigation listener.
     */
    private final Preference.OnPreferenceClickListener cameraUploadPrefClick = preference -> {

        CameraUploadSettingsFragment fragment = new CameraUploadSettingsFragment();
        fragment.setNavigationListener(navigationListener);

        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, "CameraUploadFragment")
                .commit();
        return false;
    };

    private void setupListConfiguration() {
        RecyclerView listView = getListView();
        listView.setBackgroundColor(Color.WHITE);
        listView.setPadding(0, 0, 0, 0);
    }

    /**
     * startWith(false) hides the import key preference at once, and errors are mapped to false.
     * configureEncryptionSection therefore runs twice: first with false, then with the real
     * result, so the preference stays hidden if the check fails.
     */
    private void populateEncryptionSection() {
        compositeDisposable.add(
                loadEncryptionFeatureAvailability()
                        .onErrorReturn(throwable -> false)
                        .toObservable()
                        .startWith(false)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::configureEncryptionSection)
        );

    }

    private Single<Boolean> loadEncryptionFeatureAvailability() {
        return encryptionFeatureAvailability.available();
    }

    private void configureEncryptionSection(Boolean available) {
        Preference preference = findPreference(getString(R.string.preference_import_key));
        // The summary is only refreshed when the feature is available; a hidden preference keeps
        // its old summary.
        if (available) {
            preference.setSummary(encryptionManager.hasAtLeastOneKey()
                    ? R.string.encryption_imported_keys_exist
                    : R.string.encryption_no_key_imported);
        }
        preference.setVisible(available);
        // Attached even while hidden, so the listener is already in place if a later check shows
        // the preference.
        preference.setOnPreferenceClickListener(clickedPreference -> {
            getActivity().startActivity(new Intent(getContext(), EncryptionKeyActivity.class));
            return true;
        });
    }

    private void configurePreferences() {
        configurePinCodePreference();
        configureUsageStatisticsPreference();
        configureShowThumbnailsPreference();
        configureShowExtensionsPreference();
        configureShowSystemFolderPreference();
        configureSendErrorReportsPreference();
        setClickListenerToPreference(getString(R.string.preference_privacy_policy),
                privatePolicyPreferenceClickListener);
    }

    private void setClickListenerToPreference(String preferenceKey, Preference.OnPreferenceClickListener listener) {
        findPreference(preferenceKey).setOnPreferenceClickListener(listener);
    }

    private void displayWebView(String title, String url) {
        WebViewUtils.displayInCustomTabs(getActivity(), title, url);
    }

    private void configureShowThumbnailsPreference() {
        thumbnailsPreference = (SwitchPreferenceCompat) findPreference(getString(R.string.preference_show_thumbnails));
        // When thumbnails are already on, permission is checked again at setup, and a denial turns
        // the setting back off.
        if (PreferenceSettingsManager.showThumbnails()) {
            PermissionsController.checkPermissionWithListener(getContext(),
                    new ThumbnailsPermissionListener(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        thumbnailsPreference.setOnPreferenceClickListener(preference -> {
            // Branches on the stored setting as read at click time, not on a value passed by the
            // click.
            if (PreferenceSettingsManager.showThumbnails()) {
                eventTracker.trackEvent(new TrackingEvent.SHOW_THUMBNAILS_ON());
                PermissionsController.checkPermissionWithListener(getContext(),
                        new ThumbnailsPermissionListener(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                eventTracker.trackEvent(new TrackingEvent.SHOW_THUMBNAILS_OFF());
            }
            // Returns false after tracking, so the click is reported as unhandled.
            return false;
        });
    }

    private void startCreatePinCodeActivity() {
        // Skipped when the fragment is detached. The result goes to the hosting activity, and 7001
        // marks creation apart from the edit request 7002.
        if (getActivity() != null) {
            getActivity().startActivityForResult(
                    SetPinCodeActivity.createClosableCreateIntent(getContext()),
                    7001);
        }
    }

    private void startEditPinCodeActivity() {
        if (getActivity() != null) {
            getActivity().startActivityForResult(
                    SetPinCodeActivity.createClosableEditIntent(getContext()),
                    7002);
        }
    }

    private void configurePinCodePreference() {
        pinCodePreference = (SwitchPreferenceCompat) findPreference(getString(R.string.preference_show_passcode));
        pinCodePreference.setChecked(PreferenceSettingsManager.isSetPasscode());
        // Turning the switch on tracks the change and opens pin creation; turning it off opens the
        // edit screen rather than clearing the passcode here.
        pinCodePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            setPinSkippableActionExecutor.execute(() -> {
                if ((Boolean) newValue) {
                    pinProtectionSettingsEventTracker.trackPinProtectionOn();
                    startCreatePinCodeActivity();
                } else {
                    startEditPinCodeActivity();
                }
            });

            // The switch state follows the stored passcode, not the click itself
            return false;
        });
    }

    private void configureSendErrorReportsPreference() {
        SwitchPreferenceCompat sendErrorReportsPreference = (SwitchPreferenceCompat) findPreference(getString(R.string.preference_error_reports));
        // Returns true, so the switch saves the new value after the tracker has been enabled or
        // disabled.
        sendErrorReportsPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                eventTracker.trackEvent(new TrackingEvent.SEND_ERROR_REPORTS_ON());
                errorTracker.setEnabled();
            } else {
                eventTracker.trackEvent(new TrackingEvent.SEND_ERROR_REPORTS_OFF());
                errorTracker.setDisabled();
            }
            return true;
        });
    }

    private void configureShowSystemFolderPreference() {
        SwitchPreferenceCompat showSystemFolderPreference = (SwitchPreferenceCompat) findPreference(getString(R.string.preference_show_system_folders));
        // Only tracks the change; returning true lets the switch save the value itself.
        showSystemFolderPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                eventTracker.trackEvent(new TrackingEvent.SHOW_SYSTEM_FOLDER_ON());
            } else {
                eventTracker.trackEvent(new TrackingEvent.SHOW_SYSTEM_FOLDER_OFF());
            }
            return true;
        });
    }

    private void configureShowExtensionsPreference() {
        SwitchPreferenceCompat showExtensionsPreference = (SwitchPreferenceCompat) findPreference(getString(R.string.preference_show_extension));
        // Only tracks the change; returning true lets the switch save the value itself.
        showExtensionsPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            if ((Boolean) newValue) {
                eventTracker.trackEvent(new TrackingEvent.SHOW_EXTENSIONS_ON());
            } else {
                eventTracker.trackEvent(new TrackingEvent.SHOW_EXTENSIONS_OFF());
            }
            return true;
        });
    }

    private void configureUsageStatisticsPreference() {
        SwitchPreferenceCompat usageStatisticsPreference = (SwitchPreferenceCompat) findPreference(getString(R.string.preference_usage_statistics));
        // A missing stored value shows as unchecked.
        usageStatisticsPreference.setChecked(PreferenceSettingsManager.isUsageStatisticsEnabled().or(false));
        usageStatisticsPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // On enable, tracking is switched on before TRACKING_ON is sent; on disable,
            // TRACKING_OFF is sent before tracking stops, so both events are recorded.
            if ((Boolean) newValue) {
                eventTracker.setEnabled(true);
                eventTracker.trackEvent(new TrackingEvent.TRACKING_ON());
            } else {
                eventTracker.trackEvent(new TrackingEvent.TRACKING_OFF());
                eventTracker.setEnabled(false);
            }
            return true;
        });
    }

    /**
     * A grant only checks the switch. A denial also stores false, so the next setup does not ask
     * again.
     */
    private final class ThumbnailsPermissionListener extends BasePermissionListener {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            thumbnailsPreference.setChecked(true);
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            thumbnailsPreference.setChecked(false);
            PreferenceSettingsManager.setThumbnails(false);
        }
    }

}
