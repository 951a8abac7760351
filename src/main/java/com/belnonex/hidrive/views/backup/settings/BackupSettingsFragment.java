/*
 * Backup settings screen built from a preferences XML. It turns switch, list and text changes into
 * presenter calls, and it carries out the presenter's requests to update those preferences, show
 * messages and dialogs, and navigate. onViewCreated sets the toolbar and wires the listeners, then
 * builds an automatic backup model and a manual backup model from injected services. It hands both
 * models to BackupSettingsPresenter and tells the presenter the view exists; onDestroyView tells
 * it the view is gone. The start-backup toolbar button appears only when the presenter enables it.
 */
package com.belnonex.hidrive.views.backup.settings;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.automatic_backup.AutomaticBackupModel;
import com.syvera.automatic_backup.AutomaticBackupSettingsProvider;
import com.syvera.automatic_backup.BackupPeriod;
import com.syvera.automatic_backup.ConnectionType;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupParamsRepository;
import com.syvera.automatic_backup.tasks_service.AutomaticBackupScheduler;
import com.syvera.general.NetworkConnectionManager;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.cache.backup.preview.BackupPreviewRepositoryImpl;
import com.syvera.general.cache.backup.preview.RemoteBackupPreviewDataStoreImpl;
import com.syvera.general.permissions.PermissionsManager;
import com.syvera.general.validators.backup_validator.BackupCreationValidator;
import com.syvera.general_settings_model.NullUsersBackupSettingsRepository;
import com.syvera.manual_backup_model.ManualBackupModel;
import com.syvera.manual_backup_model.ManualBackupModelImpl;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.backup.StubCachedBackupPreviewDataStore;
import com.belnonex.hidrive.backup.backup_settings.AutomaticBackupModelFactory;
import com.belnonex.hidrive.backup.backup_settings.BackupSettingsPresenter;
import com.belnonex.hidrive.backup.backup_settings.BackupSettingsScreen;
import com.belnonex.hidrive.backup.backup_settings.PermissionHandlerImpl;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.core.dexter.PermissionQuery;
import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.backup.BaseBackupFragment;
import com.belnonex.hidrive.views.backup.FragmentLifecycleListener;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import de.belnonex.backupsdk.Backup.Models.BackupSettings;

public class BackupSettingsFragment extends BaseBackupFragment implements BackupSettingsScreen.View, FragmentLifecycleListener {

    public static final String TAG = "BackupSettingsFragment";
    @Inject
    private AutomaticBackupSettingsProvider automaticBackupSettingsProvider;
    @Inject
    private AutomaticBackupScheduler taskScheduler;
    @Inject
    private AutomaticBackupParamsRepository automaticBackupParamsRepository;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private PermissionQuery permissionQuery;
    @Inject
    private BackupSdkModel backupSdkModel;
    @Inject
    private BackupCreationValidator backupCreationValidator;
    @Inject
    private NetworkConnectionManager networkConnectionManager;
    /**
     * This is a second provider type with the same simple name from the app's own package, hence
     * the fully qualified name. It supplies the flags used for manual backups.
     */
    @Inject
    private com.belnonex.hidrive.views.backup.automatic_backup.AutomaticBackupSettingsProvider manualBackupSettingsProvider;
    private BackupSettingsScreen.Presenter presenter;
    private EditTextPreference automaticBackupName;
    /**
     * Remembered so the toolbar can be rebuilt with the same button whenever the screen reappears.
     * It stays false until the presenter enables the button.
     */
    private boolean isStartBackupButtonAvailable = false;
    /**
     * A single dialog instance per fragment, so showProgressDialog can check isShowing and avoid
     * starting it twice.
     */
    private final LockProgressDialog lockProgressDialog = new LockProgressDialog();

    static public Fragment createInstance() {
        return new BackupSettingsFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // configure must run before presenter.onViewCreated because it assigns
        // automaticBackupName, which setBackupName uses. The listener lambdas read the presenter
        // field only when the user changes a value, which happens after the field is set.
        configureCAB(this.isStartBackupButtonAvailable);
        configure();

        AutomaticBackupModel automaticBackupModel =
                new AutomaticBackupModelFactory(
                        taskScheduler,
                        automaticBackupSettingsProvider,
                        automaticBackupParamsRepository
                ).create();

        ManualBackupModelImpl manualBackupModel = createManualBackupModel();

        presenter = new BackupSettingsPresenter(this, automaticBackupModel, manualBackupModel);
        presenter.onViewCreated();
    }

    /**
     * Each call of the settings lambda re-reads manualBackupSettingsProvider, so the result
     * reflects the stored flags at that moment. The preview repository pairs a cached store with a
     * remote store backed by backupSdkModel, and the model starts in the Empty state.
     */
    private ManualBackupModelImpl createManualBackupModel() {
        return new ManualBackupModelImpl(
                backupCreationValidator,
                networkConnectionManager,
                new PermissionsManager(new PermissionHandlerImpl()),
                () -> {
                    AutomaticBackup automaticBackup = manualBackupSettingsProvider.getAutomaticBackup();
                    // The arguments are positional, so their order must match the BackupSettings
                    // constructor: contacts, calendar, videos, photos, audios, name, keep deleted
                    // files.
                    return new BackupSettings(
                            automaticBackup.getIncludeContacts(),
                            automaticBackup.getIncludeCalendar(),
                            automaticBackup.getIncludeVideos(),
                            automaticBackup.getIncludePhotos(),
                            automaticBackup.getIncludeAudios(),
                            automaticBackup.getBackupName(),
                            automaticBackup.getKeepDeletedFiles()
                    );
                },
                NullUsersBackupSettingsRepository.INSTANCE,
                backupSdkModel,
                new BackupPreviewRepositoryImpl(
                        new StubCachedBackupPreviewDataStore(),
                        new RemoteBackupPreviewDataStoreImpl(backupSdkModel)
                ),
                new ManualBackupModel.State.Empty()
        );
    }

    @Override
    public void onDestroyView() {
        // The presenter is notified before super.onDestroyView, so its cleanup runs while the view
        // hierarchy is still in place.
        presenter.onViewDestroyed();
        super.onDestroyView();
    }

    @Override
    public void onViewAppear() {
        // Reapplies the toolbar from the remembered flag each time the screen appears.
        configureCAB(this.isStartBackupButtonAvailable);
    }

    /**
     * Nothing needs undoing here because the next onViewAppear rewrites the toolbar.
     */
    @Override
    public void onViewDisappear() {

    }

    /**
     * Chooses the navigation bar with the start-backup button when allowed and an empty bar
     * otherwise. It then sends that choice with the screen title to the backup container.
     */
    private void configureCAB(boolean setStartBackupButton) {
        final ICABConfigurationStrategy strategy = setStartBackupButton ?
                CABConfigurationStrategy.backupSettingsNavigationBarStrategy() :
                CABConfigurationStrategy.emptyNavigationBarStrategy();

        getBackupContainer().onBackupContentChanged(
                new EntityViewDisplayBundle(
                        getString(R.string.backup_settings_screen_title),
                        strategy,
                        true
                ),
                false
        );
    }

    /**
     * Wires each preference to one presenter method. The casts of newValue rely on the XML types:
     * switches deliver a Boolean, while list and text preferences deliver a String. A different
     * preference type at one of these keys would throw a ClassCastException.
     */
    private void configure() {
        automaticBackupName = (EditTextPreference) findPreference(getString(R.string.automatic_backup_backup_name_key));

        // Returning true lets the preference save and show the new value itself.
        findPreference(getString(R.string.automatic_backup_data_photos_key)).setOnPreferenceChangeListener((preference, newValue) -> {
            presenter.onPhotosStateChanged((boolean) newValue);
            return true;
        });
        findPreference(getString(R.string.automatic_backup_data_videos_key)).setOnPreferenceChangeListener((preference, newValue) -> {
            presenter.onVideosStateChanged((boolean) newValue);
            return true;
        });
        findPreference(getString(R.string.automatic_backup_data_audios_key)).setOnPreferenceChangeListener((preference, newValue) -> {
            presenter.onAudiosStateChanged((boolean) newValue);
            return true;
        });
        findPreference(getString(R.string.automatic_backup_data_contacts_key)).setOnPreferenceChangeListener((preference, newValue) -> {
            presenter.onContactsStateChanged((boolean) newValue);
            return true;
        });
        findPreference(getString(R.string.automatic_backup_data_calendar_key)).setOnPreferenceChangeListener((preference, newValue) -> {
            presenter.onCalendarsStateChanged((boolean) newValue);
            return true;
        });

        findPreference(getString(R.string.automatic_backup_remove_deleted_files_key)).setOnPreferenceChangeListener((preference, newValue) -> {
            presenter.onRemoveDeletedFilesStateChanged((boolean) newValue);
            return true;
        });

        // Returning false stops the preference from saving the typed name itself. The shown name
        // changes only when the presenter calls setBackupName, so a rejected name, such as one
        // answered with showEmptyBackupNameErrorMessage, is not kept.
        automaticBackupName.setOnPreferenceChangeListener((preference, newValue) -> {
            presenter.onBackupNameChanged((String) newValue);
            return false;
        });

        findPreference(getString(R.string.automatic_backup_backup_period_key)).setOnPreferenceChangeListener((preference, newValue) -> {
            presenter.onBackupPeriodChanged((String) newValue);
            return true;
        });

        findPreference(getString(R.string.automatic_backup_connection_type_key)).setOnPreferenceChangeListener((preference, newValue) -> {
            presenter.onConnectionTypeChanged((String) newValue);
            return true;
        });
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.backup_settings_preferences);
    }

    @Override
    public void setBackupName(String backupName) {
        // Sets both the summary shown in the list and the text prefilled in the edit dialog.
        automaticBackupName.setSummary(backupName);
        automaticBackupName.setText(backupName);
    }

    @Override
    public void setBackupPeriod(BackupPeriod backupPeriod) {
        // The enum ordinal is used as the index into the list entries, so the order of
        // BackupPeriod constants must match the order of entries in the XML. For example, ordinal
        // 2 selects the third entry.
        setListPreferenceSelectedValue(R.string.automatic_backup_backup_period_key, backupPeriod.ordinal());
    }

    @Override
    public void setConnectionType(ConnectionType connectionType) {
        // Follows the same ordinal-to-index rule, so the ConnectionType order must match its list
        // entries.
        setListPreferenceSelectedValue(R.string.automatic_backup_connection_type_key, connectionType.ordinal());
    }

    /**
     * A new message is built from the factory on each call and shown against the fragment's
     * context.
     */
    @Override
    public void showMessage(String message) {
        messageBuilderFactory
                .create()
                .setText(message)
                .build(getContext())
                .show();
    }

    @Override
    public void showEmptyBackupNameErrorMessage() {
        showMessage(getString(R.string.backup_name_incorrect_format));
    }

    @Override
    public void showErrorMessageThereAreNoPlayServices() {
        showMessage(getString(R.string.automatic_backup_there_are_no_play_services));
    }

    @Override
    public void requestPermissions(MultiPermissionsListener multiPermissionsListener, String... permissions) {
        permissionQuery.checkPermissions(getContext(), multiPermissionsListener, permissions);
    }

    /**
     * Skipped when the activity is missing, finishing or destroyed, so no dialog is attached to an
     * activity that is going away. The isShowing check stops a second start while one dialog is
     * visible.
     */
    @Override
    public void showProgressDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (!lockProgressDialog.isShowing()) {
                lockProgressDialog.start(getActivity(), getString(R.string.loading));
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // Uses the same activity check, so stop is not called once the activity is gone.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            lockProgressDialog.stop();
        }
    }

    @Override
    public void setTotalSize(String size) {
        findPreference(getString(R.string.automatic_backup_total_size_key)).setSummary(size);
    }

    @Override
    public void configurePhotos(boolean isImages) {
        setValueForSwitchPreferenceCompat(R.string.automatic_backup_data_photos_key, isImages);
    }

    @Override
    public void configureVideos(boolean isVideos) {
        setValueForSwitchPreferenceCompat(R.string.automatic_backup_data_videos_key, isVideos);
    }

    @Override
    public void configureAudios(boolean isAudios) {
        setValueForSwitchPreferenceCompat(R.string.automatic_backup_data_audios_key, isAudios);
    }

    @Override
    public void configureContacts(boolean isContacts) {
        setValueForSwitchPreferenceCompat(R.string.automatic_backup_data_contacts_key, isContacts);
    }

    @Override
    public void configureCalendar(boolean isCalendar) {
        setValueForSwitchPreferenceCompat(R.string.automatic_backup_data_calendar_key, isCalendar);
    }

    @Override
    public void configureImagesItem(String summary) {
        // The images summary goes on the photos switch, because images and photos share that
        // preference key.
        findPreference(getString(R.string.automatic_backup_data_photos_key)).setSummary(summary);
    }

    @Override
    public void configureVideosItem(String summary) {
        findPreference(getString(R.string.automatic_backup_data_videos_key)).setSummary(summary);
    }

    @Override
    public void configureAudiosItem(String summary) {
        findPreference(getString(R.string.automatic_backup_data_audios_key)).setSummary(summary);
    }

    @Override
    public void configureContactsItem(String summary) {
        findPreference(getString(R.string.automatic_backup_data_contacts_key)).setSummary(summary);
    }

    @Override
    public void configureCalendarItem(String summary) {
        findPreference(getString(R.string.automatic_backup_data_calendar_key)).setSummary(summary);
    }

    /**
     * The upgrade button forwards to the presenter, while cancel does nothing.
     */
    @Override
    public void showNoEnoughSpaceForBackupDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            new SingleMessageDialogWrapper(
                    getContext(),
                    R.string.manual_backup_no_enough_space_for_backup_dialog_title,
                    R.string.manual_backup_no_enough_space_for_backup_dialog_message,
                    R.string.backup_upgrade_now_title,
                    R.string.cancel,
                    presenter::onUpgradeAccountTariffClicked,
                    () -> {/*do nothing*/}
            ).show();
        }
    }

    @Override
    public void showLowBatteryLevelDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            // This dialog is informational only. It has an OK button and an empty-string second
            // label, and both actions do nothing.
            new SingleMessageDialogWrapper(
                    getContext(),
                    R.string.manual_backup_low_battery_level_dialog_title,
                    R.string.manual_backup_low_battery_level_dialog_message,
                    R.string.ok_btn_title,
                    R.string.empty_string,
                    () -> {/*do nothing*/},
                    () -> {/*do nothing*/}
            ).show();
        }
    }

    @Override
    public void showOnlyMobileNetworkAvailableDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            // Continue calls onCreateBackupClicked with true, whereas the toolbar path passes
            // false, so the presenter can tell this confirmed retry from a first attempt.
            new SingleMessageDialogWrapper(
                    getContext(),
                    R.string.manual_backup_no_mobile_network_available_dialog_title,
                    R.string.manual_backup_no_mobile_network_available_dialog_message,
                    R.string.manual_backup_continue,
                    R.string.cancel,
                    () -> presenter.onCreateBackupClicked(true),
                    () -> {/*do nothing*/}
            ).show();
        }
    }

    @Override
    public void showUpgradeTariffPage() {
        // The upgrade page address comes from a configuration string resource.
        startActivity(IntentBuilder.createUpgradeAccountIntent(
                getContext().getString(R.string.config_key_application_site))
        );
    }

    @Override
    public void navigateToBackupAndRestoreFragment() {
        getBackupContainer().navigateToBackupAndRestoreScreen();
    }

    @Override
    public void permissionDenied() {
        getBackupContainer().onPermissionDenied();
    }

    @Override
    public void showNoFreeDeviceSpaceDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            // Reuses the no-space title with a message about free space on the device. It has a
            // single OK action that does nothing.
            new SingleMessageDialogWrapper(
                    getContext(),
                    R.string.manual_backup_no_enough_space_for_backup_dialog_title,
                    R.string.manual_backup_no_enough_free_device_space_for_backup_dialog_message,
                    R.string.ok_btn_title,
                    R.string.empty_string,
                    () -> {/*do nothing*/},
                    () -> {/*do nothing*/}
            ).show();
        }
    }

    @Override
    public void configureStartBackupButton(boolean isStartBackupButtonAvailable) {
        // The flag is stored before the toolbar is rebuilt, so a later onViewAppear shows the same
        // state.
        this.isStartBackupButtonAvailable = isStartBackupButtonAvailable;
        configureCAB(this.isStartBackupButtonAvailable);
    }

    private void setValueForSwitchPreferenceCompat(int id, boolean isEnabled) {
        // The cast assumes the key maps to a SwitchPreferenceCompat in the XML. A missing or
        // differently typed preference fails here.
        SwitchPreferenceCompat preferenceCompat = (SwitchPreferenceCompat) findPreference(getString(id));

        preferenceCompat.setChecked(isEnabled);
    }

    private void setListPreferenceSelectedValue(int id, int index) {
        ListPreference preference = ((ListPreference) findPreference(getString(id)));

        preference.setValueIndex(index);
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem menuItem) {
        // Only START_BACKUP is handled. Returning false reports any other item as not handled by
        // this screen.
        switch (menuItem.getType()) {
            case START_BACKUP:
                startManualBackup();
                return true;
            default:
                return false;
        }
    }

    private void startManualBackup() {
        // Passes false, the same flag the mobile-network dialog later sends as true after the user
        // chooses to continue.
        presenter.onCreateBackupClicked(false);
    }
}
