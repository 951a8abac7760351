/*
 * Shows the details of one backup as rows in a preference screen, one row per data category plus a
 * date row and a total. The backup comes in as a serialized string in the fragment arguments. It
 * is parsed into a BackupInformation and handed to the presenter, which loads it through the model
 * and calls renderState back with counts and sizes. The presenter is built together with the
 * fragment and started and stopped from onStart and onStop. configureView must resolve the
 * preference rows in onViewCreated before any render touches them, and onViewAppear sends the same
 * argument backup again each time the view reappears.
 */
package com.belnonex.hidrive.views.backup.backup_details;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;

import com.syvera.backup_details.BackupDetailsModel;
import com.syvera.backup_details.BackupInformation;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.utils.DateUtils;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.backup.BaseBackupFragment;
import com.belnonex.hidrive.views.backup.FragmentLifecycleListener;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import java.util.Locale;

import roboguice.RoboGuice;

public class BackupDetailsOtherFamilyFragment extends BaseBackupFragment implements BackupDetailsScreen.View, FragmentLifecycleListener {

    public static final String TAG = "BackupDetailsFragment";
    /**
     * Key under which createInstance stores the serialized backup and parseExtras reads it back.
     */
    private static final String ARGUMENT_SERIALIZED_BACKUP = "ARGUMENT_SERIALIZED_BACKUP";

    /**
     * Filled by the injection in onCreate, so showMessage can only work after onCreate has run.
     */
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    private final LockProgressDialog lockProgressDialog = new LockProgressDialog();
    /**
     * Built with this fragment as its view when the fragment object is constructed; the presenter
     * injects its own dependencies in its constructor.
     */
    private final BackupDetailsScreen.Presenter presenter = new BackupDetailsPresenter(this);

    /**
     * The row fields stay null until configureView runs in onViewCreated, so renderState must not
     * be reached before that.
     */
    private Preference backupDate;
    private Preference photos;
    private Preference videos;
    private Preference audios;
    private Preference contacts;
    private Preference calendar;
    private Preference totalSize;


    /**
     * Keeps the backup in the argument bundle rather than a field, so the string is still there
     * when the framework recreates the fragment.
     */
    public static BaseBackupFragment createInstance(@NonNull final String backup) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_SERIALIZED_BACKUP, backup);
        BackupDetailsOtherFamilyFragment backupDetailsFragment = new BackupDetailsOtherFamilyFragment();
        backupDetailsFragment.setArguments(bundle);
        return backupDetailsFragment;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must define rows whose keys match the string resources used in configureView,
        // otherwise findPreference returns null for them.
        addPreferencesFromResource(R.xml.backup_details_other_family_preference);
    }

    /**
     * Returns absent when there are no arguments or the key is missing; the string itself is
     * parsed by the BackupInformation constructor.
     */
    private Optional<BackupInformation> parseExtras() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(ARGUMENT_SERIALIZED_BACKUP)) {
            return Optional.of(new BackupInformation(getArguments().getString(ARGUMENT_SERIALIZED_BACKUP)));
        } else {
            return Optional.absent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only member injection happens here; no views exist yet at this point in the lifecycle.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
    }

    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rows are resolved first so that they are set before the backup information can lead
        // to a render.
        configureView();
        setBackupInformation(parseExtras());
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    /**
     * With an absent value nothing reaches the presenter, and the rows keep their defaults from
     * the XML.
     */
    private void setBackupInformation(@NonNull final Optional<BackupInformation> backupInformation) {
        if (backupInformation.isPresent()) {
            presenter.onBackupInformationReceived(backupInformation.get());
        }
    }

    @Override
    public void onStop() {
        // The presenter is stopped before super.onStop, so its subscriptions are cleared while the
        // fragment is still started.
        presenter.onStop();
        super.onStop();
    }

    @Override
    public void onViewAppear() {
        setBackupInformation(parseExtras());
    }

    @Override
    public void onViewDisappear() {
    }

    @Override
    public void showLowBatteryLevelDialog() {
    }

    @Override
    public void showLowFreeDeviceSpaceDialog() {
    }

    @Override
    public void showOnlyMobileNetworkAvailableDialog() {
    }

    @Override
    public void navigateBackToMainScreen() {
    }

    @Override
    public void checkPermissions(String... permissions) {
    }

    /**
     * Puts the backup's name in the top bar through the container, using the backup navigation
     * strategy.
     */
    private void configureCAB(@NonNull final String deviceName) {
        getBackupContainer().onBackupContentChanged(new EntityViewDisplayBundle(deviceName,
                CABConfigurationStrategy.backupTopNavigationBarStrategy(), false), false);
    }

    private void configureView() {
        backupDate = findPreference(getString(R.string.backup_details_preference_backup_date));

        photos = findPreference(getString(R.string.backup_details_data_photos_key));

        videos = findPreference(getString(R.string.backup_details_data_videos_key));

        audios = findPreference(getString(R.string.backup_details_data_audios_key));

        contacts = findPreference(getString(R.string.backup_details_data_contacts_key));

        calendar = findPreference(getString(R.string.backup_details_data_calendar_key));

        totalSize = findPreference(getString(R.string.backup_details_data_total_key));
    }

    @Override
    public void showProgress() {
        // isAdded guards against a null activity after detach, and the isShowing check keeps
        // repeated calls from starting the dialog a second time.
        if (isAdded() && !lockProgressDialog.isShowing()) {
            lockProgressDialog.start(getActivity(), "");
        }
    }

    @Override
    public void hideProgress() {
        lockProgressDialog.stop();
    }

    @Override
    public void showMessage(@NonNull final String message) {
        // A new message is built each time against the current activity.
        messageBuilderFactory.create()
                .setText(message)
                .build(getActivity()).show();
    }

    @Override
    public void renderState(@NonNull BackupDetailsModel.State state) {
        // States without backup information leave every row as it was.
        if (state.backupInformation != null) {
            BackupInformation backupInformation = state.backupInformation;
            new DateUtils(getContext());
            // Locale.ENGLISH only governs the "%s, %s" pattern; both the date text and the time
            // text come from DateUtils.
            backupDate.setTitle(String.format(Locale.ENGLISH, "%s, %s",
                    new DateUtils(getContext()).getTextRepresentation(backupInformation.backup.modificationDate),
                    new DateUtils(getContext()).getTimeDescription(backupInformation.backup.modificationDate)));
            // Each summary shows the count followed by the formatted size in parentheses, for
            // example 12 photos become "12 (" plus the size string plus ")".
            photos.setSummary(backupInformation.getPhotosCount() + " (" + getSize(backupInformation.getPhotosSize()) + ")");
            videos.setSummary(backupInformation.getVideosCount() + " (" + getSize(backupInformation.getVideosSize()) + ")");
            audios.setSummary(backupInformation.getAudiosCount() + " (" + getSize(backupInformation.getAudiosSize()) + ")");
            contacts.setSummary(backupInformation.getContactsCount() + " (" + getSize(backupInformation.getContactsSize()) + ")");
            calendar.setSummary(backupInformation.getCalendarCount() + " (" + getSize(backupInformation.getCalendarSize()) + ")");
            // The total is recomputed from the five category sizes rather than read from a stored
            // value.
            totalSize.setSummary(getBackupSize(state));
            configureCAB(backupInformation.backup.name);
        }
    }

    @Override
    public void showBackupAlreadyRunningMessage() {
        showMessage(getString(R.string.backup_is_already_running));
    }

    @Override
    public void navigateToBackupAndRestoreScreen() {
        getBackupContainer().navigateToBackupAndRestoreScreen();
    }

    @Override
    public void showNotAllMandatoryPermissionsGranted() {
        showMessage(getContext().getString(R.string.not_all_necessary_permissions_are_granted));
    }

    private String getSize(long sizeInBytes) {
        // Formatting needs a context, so this works only while the fragment is attached.
        return HiDriveSpecificStringUtils.getSizeInString(sizeInBytes, getContext());
    }

    /**
     * The five long sizes are added before formatting, so 100, 200, 0, 5 and 0 bytes are formatted
     * once as 305 bytes.
     */
    private String getBackupSize(BackupDetailsModel.State state) {
        return getSize(
                state.backupInformation.getPhotosSize() +
                        state.backupInformation.getVideosSize() +
                        state.backupInformation.getAudiosSize() +
                        state.backupInformation.getContactsSize() +
                        state.backupInformation.getCalendarSize());
    }
}
