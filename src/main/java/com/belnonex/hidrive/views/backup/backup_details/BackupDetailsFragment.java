/*
 * Shows one backup and lets the user choose which of its five categories to restore, then start
 * the restore from the toolbar. The backup arrives as a serialized string argument, which is
 * parsed into BackupInformation and handed to the presenter in onViewCreated and again on each
 * onViewAppear. The presenter follows onStart and onStop and pushes BackupDetailsModel.State into
 * renderState, which refreshes the title, summaries and switch states. Switch toggles, permission
 * results and dialog choices flow back to the presenter, and the restore preconditions are
 * reported through the dialog and message methods.
 */
package com.belnonex.hidrive.views.backup.backup_details;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.syvera.backup_details.BackupDetailsModel;
import com.syvera.backup_details.BackupInformation;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.core.dexter.PermissionQuery;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.utils.DateUtils;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.backup.BaseBackupFragment;
import com.belnonex.hidrive.views.backup.FragmentLifecycleListener;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import java.util.Locale;

import roboguice.RoboGuice;

public class BackupDetailsFragment extends BaseBackupFragment implements BackupDetailsScreen.View, FragmentLifecycleListener {

    public static final String TAG = "BackupDetailsFragment";

    private static final String ARGUMENT_SERIALIZED_BACKUP = "ARGUMENT_SERIALIZED_BACKUP";

    private final LockProgressDialog lockProgressDialog = new LockProgressDialog();

    /**
     * Created during field initialization with this fragment as its view, before injection in
     * onCreate runs.
     */
    private final BackupDetailsScreen.Presenter presenter = new BackupDetailsPresenter(this);

    private SwitchPreferenceCompat photos;
    private SwitchPreferenceCompat videos;
    private SwitchPreferenceCompat audios;
    private SwitchPreferenceCompat contacts;
    private SwitchPreferenceCompat calendar;
    private Preference backupData;
    private Preference totalSize;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private PermissionQuery permissionQuery;

    /**
     * The backup travels as a string in the arguments Bundle. parseExtras rebuilds a
     * BackupInformation from it whenever it is needed.
     */
    public static BaseBackupFragment createInstance(String serializedBackup) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_SERIALIZED_BACKUP, serializedBackup);

        BackupDetailsFragment backupDetailsFragment = new BackupDetailsFragment();
        backupDetailsFragment.setArguments(arguments);

        return backupDetailsFragment;
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.backup_details_preference);
    }

    /**
     * Absent when there are no arguments or the key is missing. Each call parses the string again
     * and creates a new BackupInformation.
     */
    private Optional<BackupInformation> parseExtras() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(ARGUMENT_SERIALIZED_BACKUP)) {
            return Optional.of(new BackupInformation(getArguments().getString(ARGUMENT_SERIALIZED_BACKUP)));
        }

        return Optional.absent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // messageBuilderFactory and permissionQuery stay null until this injection has run.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preference fields must be looked up before the backup is passed on, since
        // renderState writes to all of them.
        configureView();
        setBackupInformation(parseExtras());
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    private void setBackupInformation(Optional<BackupInformation> optional) {
        // When no backup argument exists, the presenter is not told anything and the screen stays
        // unfilled.
        if (optional.isPresent()) {
            presenter.onBackupInformationReceived(optional.get());
        }
    }

    @Override
    public void onStop() {
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onViewAppear() {
        // Each reappearance sends the backup parsed from the arguments to the presenter again.
        setBackupInformation(parseExtras());
    }

    @Override
    public void onViewDisappear() {
        //do nothing
    }

    private void configureCAB(String title) {
        // The toolbar title is the backup name, shown with the details navigation bar strategy and
        // a true flag.
        getBackupContainer().onBackupContentChanged(
                new EntityViewDisplayBundle(title, CABConfigurationStrategy.backupDetailsNavigationBarStrategy(), true), false);
    }

    private void configureView() {
        // Each lookup assumes the key exists in the XML with the cast type, since every field is
        // dereferenced later.
        backupData = findPreference(getString(R.string.backup_details_preference_backup_date));
        photos = (SwitchPreferenceCompat) findPreference(getString(R.string.backup_details_data_photos_key));
        videos = (SwitchPreferenceCompat) findPreference(getString(R.string.backup_details_data_videos_key));
        audios = (SwitchPreferenceCompat) findPreference(getString(R.string.backup_details_data_audios_key));
        contacts = (SwitchPreferenceCompat) findPreference(getString(R.string.backup_details_data_contacts_key));
        calendar = (SwitchPreferenceCompat) findPreference(getString(R.string.backup_details_data_calendar_key));
        totalSize = findPreference(getString(R.string.backup_details_data_total_key));

        setOnPreferenceChangeListener(photos, presenter::backupPhotosChanged);
        setOnPreferenceChangeListener(videos, presenter::backupVideosChanged);
        setOnPreferenceChangeListener(audios, presenter::backupAudiosChanged);
        setOnPreferenceChangeListener(contacts, presenter::backupContactsChanged);
        setOnPreferenceChangeListener(calendar, presenter::backupCalendarChanged);
    }

    private void setOnPreferenceChangeListener(SwitchPreferenceCompat switchPreferenceCompat, ParamAction<Boolean> paramAction) {
        // The new value is passed on as a Boolean. Returning true accepts the change, so the
        // switch toggles at once.
        switchPreferenceCompat.setOnPreferenceChangeListener((preference, newValue) -> {
            paramAction.execute((Boolean) newValue);
            return true;
        });
    }

    @Override
    public void showProgress() {
        if (isAdded() && !lockProgressDialog.isShowing()) {
            lockProgressDialog.start(getActivity(), getString(R.string.restore_is_processing));
        }
    }

    @Override
    public void hideProgress() {
        // Unlike showProgress, this does not check isAdded; it is also used as the low-space
        // dialog's OK action.
        lockProgressDialog.stop();
    }

    @Override
    public void showMessage(String message) {
        messageBuilderFactory.create().setText(message).build(getActivity()).show();
    }

    @Override
    public void renderState(BackupDetailsModel.State state) {
        BackupInformation backupInformation = state.backupInformation;
        // A state without backup information leaves every preference as it was.
        if (backupInformation == null) {
            return;
        }

        configureCAB(backupInformation.backup.name);

        backupData.setSummary(getSummaryForBackupData(state));
        // Each category summary reads "count (size)", for example "12 (3 MB)".
        photos.setSummary(backupInformation.getPhotosCount() + " (" + getSize(backupInformation.getPhotosSize()) + ")");
        videos.setSummary(backupInformation.getVideosCount() + " (" + getSize(backupInformation.getVideosSize()) + ")");
        audios.setSummary(backupInformation.getAudiosCount() + " (" + getSize(backupInformation.getAudiosSize()) + ")");
        contacts.setSummary(backupInformation.getContactsCount() + " (" + getSize(backupInformation.getContactsSize()) + ")");
        calendar.setSummary(backupInformation.getCalendarCount() + " (" + getSize(backupInformation.getCalendarSize()) + ")");
        totalSize.setSummary(getTotalSize(state));

        // A switch is usable only when the backup has data of that category.
        photos.setEnabled(backupInformation.hasPhotos());
        videos.setEnabled(backupInformation.hasVideos());
        audios.setEnabled(backupInformation.hasAudios());
        contacts.setEnabled(backupInformation.hasContacts());
        calendar.setEnabled(backupInformation.hasCalendar());

        // A switch is checked only if the backup has the category and the state includes it. For
        // example, hasPhotos false with includePhotos true gives an unchecked, disabled switch.
        photos.setChecked(backupInformation.hasPhotos() && state.includePhotos);
        videos.setChecked(backupInformation.hasVideos() && state.includeVideos);
        audios.setChecked(backupInformation.hasAudios() && state.includeAudios);
        contacts.setChecked(backupInformation.hasContacts() && state.includeContacts);
        calendar.setChecked(backupInformation.hasCalendar() && state.includeCalendar);
    }

    @Override
    public void showBackupAlreadyRunningMessage() {
        showMessage(getString(R.string.restore_is_processing));
    }

    @Override
    public void navigateToBackupAndRestoreScreen() {
        getBackupContainer().navigateToBackupAndRestoreScreen();
    }

    @Override
    public void showOnlyMobileNetworkAvailableDialog() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        // Continue repeats the restore request with true, whereas the toolbar button passes false.
        // No does nothing.
        SingleMessageDialogWrapper restoreDialog = new SingleMessageDialogWrapper(
                getContext(),
                R.string.restore_no_mobile_network_available_dialog_title,
                R.string.restore_no_mobile_network_available_dialog_message,
                R.string.continue_str,
                R.string.no,
                () -> presenter.restoreBackupClicked(true),
                () -> {}
        );

        restoreDialog.show();
    }

    @Override
    public void showLowFreeDeviceSpaceDialog() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        // OK only hides the progress dialog, and the second button's text is the empty-string
        // resource.
        SingleMessageDialogWrapper dialogWrapper = new SingleMessageDialogWrapper(
                getContext(),
                R.string.backup_restore_no_enough_space_dialog_title,
                R.string.backup_restore_no_enough_free_device_space_dialog_message,
                R.string.ok_btn_title,
                R.string.empty_string,
                this::hideProgress,
                () -> {}
        );

        dialogWrapper.show();
    }

    @Override
    public void navigateBackToMainScreen() {
        navigateToBackupAndRestoreScreen();
    }

    @Override
    public void showLowBatteryLevelDialog() {
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        // Both buttons use NullAction, so the dialog only informs the user.
        SingleMessageDialogWrapper dialogWrapper = new SingleMessageDialogWrapper(
                getContext(),
                R.string.manual_backup_low_battery_level_dialog_title,
                R.string.manual_backup_low_battery_level_dialog_message,
                R.string.ok_btn_title,
                R.string.empty_string,
                NullAction.INSTANCE,
                NullAction.INSTANCE
        );

        dialogWrapper.show();
    }

    @Override
    public void checkPermissions(String... permissions) {
        // Whether all requested permissions were granted goes back to the presenter as a single
        // boolean.
        permissionQuery.checkPermissions(getContext(), new MultiPermissionsListener() {
            @Override
            public void onPermissionGranted() {
                presenter.mandatoryPermissionChecked(true);
            }

            @Override
            public void onPermissionDeny() {
                presenter.mandatoryPermissionChecked(false);
            }
        }, permissions);
    }

    @Override
    public void showNotAllMandatoryPermissionsGranted() {
        showMessage(getContext().getString(R.string.not_all_necessary_permissions_are_granted));
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem item) {
        // Only RESTORE_BACKUP is handled here. Any other item returns false so it is left to other
        // handlers.
        switch (item.getType()) {
            case RESTORE_BACKUP:
                presenter.restoreBackupClicked(false);
                return true;
        }
        return false;
    }

    private String getSize(long sizeInBytes) {
        return HiDriveSpecificStringUtils.getSizeInString(sizeInBytes, getContext());
    }

    /**
     * Sums all five categories regardless of the include flags. With photos at 100 MB, videos at
     * 200 MB and videos excluded, this gives 300 MB, while getTotalSize gives 100 MB.
     */
    private String getBackupSize(BackupDetailsModel.State state) {
        long result = state.backupInformation.getPhotosSize() +
                    state.backupInformation.getVideosSize() +
                    state.backupInformation.getAudiosSize() +
                    state.backupInformation.getContactsSize() +
                    state.backupInformation.getCalendarSize();

        return getSize(result);
    }

    private String getTotalSize(BackupDetailsModel.State state) {
        // Only included categories count toward the restore total shown in the last row.
        long photosSize = state.includePhotos ? state.backupInformation.getPhotosSize() : 0;
        long videosSize = state.includeVideos ? state.backupInformation.getVideosSize() : 0;
        long audiosSize = state.includeAudios ? state.backupInformation.getAudiosSize() : 0;
        long contactsSize = state.includeContacts ? state.backupInformation.getContactsSize() : 0;
        long calendarSize = state.includeCalendar ? state.backupInformation.getCalendarSize() : 0;

        long total = photosSize + videosSize + audiosSize + contactsSize + calendarSize;
        return getSize(total);
    }

    private Spannable getSummaryForBackupData(BackupDetailsModel.State state) {
        BackupInformation backupInformation = state.backupInformation;
        boolean backupCompleted = backupInformation.backup.finishDate != null;

        // Gives "date, time (size)", where the size is the full backup size from getBackupSize.
        String summary = String.format(
                Locale.ENGLISH,
                "%s, %s (%s)",
                new DateUtils(getContext()).getTextRepresentation(backupInformation.backup.modificationDate),
                new DateUtils(getContext()).getTimeDescription(backupInformation.backup.modificationDate),
                getBackupSize(state)
        );

        if (!backupCompleted) {
            summary = summary + " " + getString(R.string.backup_not_completed_summary);
        }

        Spannable spannable = new SpannableString(summary);

        if (!backupCompleted) {
            spannable.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.backup_not_completed_summary_color)),
                    0,
                    spannable.length(),
                    0
            );

            // For an incomplete backup, the whole summary is also set to 10 density-independent
            // pixels. The true argument makes the size use dip units.
            spannable.setSpan(
                    new AbsoluteSizeSpan(10, true),
                    0,
                    spannable.length(),
                    0
            );
        }

        return spannable;
    }
}
