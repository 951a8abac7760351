/*
 * Runs the main backup screen: a preference list showing backup status, a manual-backup row, a
 * backup-settings row and a restore row. The fragment is the view half of a presenter that it
 * creates lazily. Android lifecycle callbacks and the container's onViewAppear/onViewDisappear
 * start and stop that presenter. The presenter then calls back into the view methods to swap the
 * status area between a loading row and a summary, open dialogs and popups, and configure the
 * restore row. Two flags decide when the presenter restarts and whether backups and preview are
 * reloaded, so a reload happens at most once per appearance.
 */
package com.belnonex.hidrive.views.backup.main_backup_screen;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.syvera.backup_details.BackupInformation;
import com.syvera.general.backup_sdk_model.OperationType;
import com.syvera.general.exceptions.NoInternetAvailableBackupException;
import com.syvera.general_settings_model.pojo.BackupStatus;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.backup.main.screen.MainBackupScreenModel;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.utils.AndroidHelper;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.utils.DateUtils;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.backup.BaseBackupFragment;
import com.belnonex.hidrive.views.backup.FragmentLifecycleListener;
import com.belnonex.hidrive.views.backup.bundle.LoadingStatusBundle;
import com.belnonex.hidrive.views.backup.bundle.SummaryStatusBundle;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType;
import com.belnonex.hidrive.views.backup.popup_window.BackupPopupWindowWrapper;
import com.belnonex.hidrive.views.backup.preferences.LoadingBackupStatusPreference;
import com.belnonex.hidrive.views.backup.preferences.PreferenceWithMoreButton;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import de.belnonex.backupsdk.Backup.Models.Backup;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import roboguice.RoboGuice;

/**
 * Preference fragment that is both the presenter's view and a listener for the container's
 * appear/disappear events; every navigation goes through getBackupContainer().
 */
public class BackupFragment extends BaseBackupFragment implements MainBackupScreen.View, FragmentLifecycleListener {

    public static final String TAG = "BACKUP_AND_RESTORE_FRAGMENT";

    /**
     * One dialog reused for all progress; showProgress checks isShowing, so repeated calls do not
     * stack dialogs.
     */
    private final LockProgressDialog lockProgressDialog = new LockProgressDialog();
    /**
     * Filled by the RoboGuice injection in onCreate, so it is null before onCreate has run.
     */
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    /**
     * These preference references are set by findPreferences and stay null until onViewCreated;
     * displaySummaryBackupStatus re-inflates the screen and re-reads them, so older references
     * point to removed rows.
     */
    private PreferenceCategory backupSetupCategory;
    private Preference backupStatusPreference;
    private Preference createBackupPreference;
    private PreferenceWithMoreButton backupSettingsPreference;
    private PreferenceWithMoreButton restoreBackupPreference;
    private BackupPopupWindowWrapper popupWindowWrapper;

    /**
     * Kept so that displaySummaryBackupStatus can hide a cancel confirmation that is still open
     * once the operation has finished.
     */
    private SingleMessageDialogWrapper cancelConfirmationDialogWrapper;

    /**
     * Created by getOrCreatePresenter in onViewAppear or onStart, and null until then; that is why
     * the stop paths check for null.
     */
    private MainBackupScreen.Presenter presenter;

    /**
     * Run when the presenter asks to open the restore screen; configureRestoreSection replaces it,
     * and the NullAction default makes a click before configuration do nothing.
     */
    private Action restoreSectionClickedAction = NullAction.INSTANCE;

    /**
     * Set by onAttach and onViewAppear and cleared by onViewDisappear; it gates whether the
     * lifecycle callbacks start the presenter.
     */
    private boolean isAppearedOnTheScreen = false;

    /**
     * Raised on attach, pause and disappear, and cleared after one refresh, so each return to the
     * screen reloads backups once.
     */
    private boolean shouldRefresh = true;

    public static BaseBackupFragment createInstance() {
        return new BackupFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields such as messageBuilderFactory; showMessage depends on this
        // having run.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The same resource is inflated again in displaySummaryBackupStatus to rebuild the rows
        // after a loading state.
        addPreferencesFromResource(R.xml.view_main_backup_screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        // No null check on presenter here: it relies on onStart, which runs before onResume,
        // having created the presenter while the flag was already set. The refresh itself already
        // happened in onStart.
        if (isAppearedOnTheScreen) {
            presenter.onStart();
            configureCAB();
            setListeners();
        }
    }

    @Override
    public void onPause() {
        // Marks a reload so that the next onStart or onViewAppear fetches the backups again.
        shouldRefresh = true;
        // Presenter is stopped only if it was started for a visible screen.
        if (isAppearedOnTheScreen && presenter != null) {
            presenter.onStop();
        }

        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        shouldRefresh = true;
        isAppearedOnTheScreen = true;
        // On a first attach the preference fields are still null, so this binds nothing; onResume
        // binds the listeners once the rows exist.
        setListeners();
    }

    @Override
    public void onDetach() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDetach();
    }

    @Override
    public void onViewAppear() {
        isAppearedOnTheScreen = true;
        // Reuses any existing presenter, so its state survives repeated appear/disappear cycles.
        presenter = getOrCreatePresenter();
        presenter.onStart();
        // Reloads only if shouldRefresh is still set; a preceding onStart may already have cleared
        // it.
        refreshAvailableBackupsAndPreviewIfShould();
        configureCAB();
    }

    @Override
    public void onViewDisappear() {
        // Clearing the flag stops onStart/onResume from restarting the presenter while the
        // container shows another screen.
        isAppearedOnTheScreen = false;
        shouldRefresh = true;
        if (presenter != null){
            presenter.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Example: after a pause (shouldRefresh true) with the screen still appeared, this
        // restarts the presenter and triggers exactly one reload.
        if (isAppearedOnTheScreen) {
            presenter = getOrCreatePresenter();
            presenter.onStart();
            refreshAvailableBackupsAndPreviewIfShould();
        }
    }

    private MainBackupScreen.Presenter getOrCreatePresenter() {
        // Returns the existing presenter if there is one, otherwise builds a new one bound to this
        // view.
        return presenter == null
                ? new MainBackupScreenPresenter(getContext(), this)
                : presenter;
    }

    private void refreshAvailableBackupsAndPreviewIfShould() {
        // Clearing the flag after the call means later onStart/onViewAppear calls in the same
        // appearance skip the reload.
        if (shouldRefresh) {
            presenter.refreshAvailableBackupsAndPreview();
            shouldRefresh = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows are looked up only after the view exists; before this the setter methods skip them
        // through their null checks.
        findPreferences();
        configureCAB();
    }


    private void configureCAB() {
        // Publishes the screen title and top-bar strategy to the container; it is repeated on
        // resume and appear because other screens change the bar.
        getBackupContainer().onBackupContentChanged(new EntityViewDisplayBundle(getResources().getString(R.string.navigation_panel_backup_title), CABConfigurationStrategy.backupTopNavigationBarStrategy(), false), true);
    }

    private void setListeners() {
        if (createBackupPreference != null) {
            // Each listener returns true to mark the click as handled, and forwards it to the
            // presenter.
            createBackupPreference.setOnPreferenceClickListener(preference -> {
                presenter.onStartManualBackupClicked();
                return true;
            });
        }
        if (backupSettingsPreference != null) {
            backupSettingsPreference.setOnPreferenceClickListener(preference -> {
                presenter.onOpenBackupSettingsScreenClicked();
                return true;
            });
            // The settings row's extra button passes its own view so the presenter can anchor a
            // popup on it.
            backupSettingsPreference.setOnMoreButtonClickAction(view -> presenter.onBackupSettingsMoreButtonClicked(view));
        }

        if (restoreBackupPreference != null) {
            restoreBackupPreference.setOnPreferenceClickListener(preference -> {
                presenter.onOpenRestoreBackupScreenClicked();
                return true;
            });
        }
    }

    @Override
    public void onDestroy() {
        // Stops the presenter again on destroy; the pause and detach paths may already have
        // stopped it.
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }

    private void findPreferences() {
        // findPreference and getString need an attached fragment, so nothing is looked up while
        // detached.
        if (!isDetached() && isAdded()) {
            backupStatusPreference = findPreference(getString(R.string.backup_status_item_key));
            // Assumes the category key maps to a PreferenceCategory in the XML; any other type
            // would throw here.
            backupSetupCategory = (PreferenceCategory) findPreference(getString(R.string.backup_setup_category_key));
            createBackupPreference = findPreference(getString(R.string.backup_create_item_key));
            backupSettingsPreference = findPreference(getString(R.string.backup_settings_item_key));
            restoreBackupPreference = findPreference(getString(R.string.backup_restore_item_key));
        }
    }

    @Override
    public void showError(String error) {
        showMessage(error);
    }

    private void showMessage(String message) {
        // A toast-like message needs a live context, so it is dropped when the fragment is
        // detached or not added.
        if (!isDetached() && isAdded()) {
            messageBuilderFactory.create()
                    .setText(message)
                    .setDuration(Duration.LONG)
                    .build(getContext())
                    .show();
        }
    }

    @Override
    public void showNoInternetError() {
        showError(getString(R.string.err_no_internet));
    }


    @Override
    public void setNoneSyncedDataSize(String status) {
        // The create-backup row's summary shows the text the presenter passes for data not yet
        // synced.
        if (createBackupPreference != null) {
            createBackupPreference.setSummary(status);
        }
    }

    @Override
    public void showProgress() {
        // Skips both when detached and when a dialog is already up, so nested progress calls show
        // one dialog.
        if (!isDetached() && isAdded() && !lockProgressDialog.isShowing()) {
            lockProgressDialog.start(getActivity(), getString(R.string.loading));
        }
    }

    @Override
    public void hideProgress() {
        lockProgressDialog.stop();
    }

    @Override
    public void displayLoadingBackupStatus(LoadingStatusBundle loadingStatusBundle) {
        // Replaces the whole setup category with a single loading row; displaySummaryBackupStatus
        // later rebuilds the normal rows from XML.
        backupSetupCategory.removeAll();
        backupSetupCategory.addPreference(createLoadingBackupStatusPreference(loadingStatusBundle));
    }

    @Override
    public void lockButtons() {
        // Unlike the other setters there is no null check, so this must only run after
        // findPreferences has set the row.
        createBackupPreference.setEnabled(false);
    }

    @Override
    public void unlockButtons() {
        createBackupPreference.setEnabled(true);
    }

    private LoadingBackupStatusPreference createLoadingBackupStatusPreference(LoadingStatusBundle loadingStatusBundle) {

        LoadingBackupStatusPreference loadingBackupStatusPreference = new LoadingBackupStatusPreference(getActivity());
        // Restore cancellation passes the number of files processed so far, for use in the restore
        // confirmation text; backup cancellation takes no count.
        if (loadingStatusBundle.backupStatusType instanceof OperationType.Restore) {
            loadingBackupStatusPreference.setOnCancelClickListener(() -> presenter.onCancelRestoreClicked(loadingStatusBundle.getProceedFilesCount()));
        } else {
            loadingBackupStatusPreference.setOnCancelClickListener(() -> presenter.onCancelBackupClicked());
        }

        loadingBackupStatusPreference.setStatus(loadingStatusBundle);
        return loadingBackupStatusPreference;
    }

    @Override
    public void displaySummaryBackupStatus(SummaryStatusBundle summaryStatusBundle) {
        // The order matters: clear, re-inflate, re-find, then bind listeners. Binding before
        // re-finding would attach to rows that were removed.
        getPreferenceScreen().removeAll();
        addPreferencesFromResource(R.xml.view_main_backup_screen);
        findPreferences();
        setListeners();
        if (backupStatusPreference != null) {
            backupStatusPreference.setTitle(getStatusTitle(summaryStatusBundle));
            backupStatusPreference.setSummary(summaryStatusBundle.getNextBackupDate());

            // A failed or unfinished last backup also gets its title recoloured.
            if (!summaryStatusBundle.getWasSuccess()) {
                setStatusUncompleted();
            }
        }

        if (cancelConfirmationDialogWrapper != null) {
            // The operation ended, so a cancel confirmation left open would no longer apply.
            cancelConfirmationDialogWrapper.hide();
        }
    }

    private void setStatusUncompleted() {
        if (backupStatusPreference != null) {
            int color = getResources().getColor(R.color.backup_not_completed_summary_color);
            // Wraps the existing title in a span covering its full length, so the whole title
            // takes the not-completed colour.
            Spannable spannable = new SpannableString(backupStatusPreference.getTitle());
            spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), 0);
            backupStatusPreference.setTitle(spannable);
        }

    }

    private String getStatusTitle(SummaryStatusBundle summaryStatusBundle) {
        // Example: lastBackupAvailable true, date D, wasSuccess false gives "<last backup title> D
        // <not completed title>". With no last backup and a success it gives "D " with a trailing
        // space.
        return String.format(Locale.ENGLISH, "%s%s %s",
                summaryStatusBundle.getLastBackupAvailable() ? getString(R.string.last_backup_title) + " " : "",
                summaryStatusBundle.getLastBackupDate(),
                !summaryStatusBundle.getWasSuccess() ? getString(R.string.not_completed_title) : "");
    }

    @Override
    public void showBackupIsProcessingMessage() {
        showMessage(getString(R.string.backup_is_already_running));
    }


    @Override
    public void showDialogAboutStartingOfBackup(BackupCreationConfirmationBundle backupCreationConfirmationBundle) {
        // Dialogs are shown only while the hosting activity is alive, since showing one on a
        // finishing or destroyed activity fails.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            String dataTypesText = getIncludedDataTypesText(backupCreationConfirmationBundle);
            // Upper-cases the first character so the type list can start the sentence in the
            // message.
            String dataTypesTextWithUpperCase = dataTypesText.substring(0, 1).toUpperCase() + dataTypesText.substring(1);

            SingleMessageDialogWrapper dialogWrapper = new SingleMessageDialogWrapper(getContext(),
                    getString(R.string.create_backup_dialog_title),
                    String.format(getString(getIncludedTypesCount(backupCreationConfirmationBundle) == 1 ? R.string.create_backup_dialog_message_single : R.string.create_backup_dialog_message), dataTypesTextWithUpperCase),
                    R.string.start_backup_dialog_ok_btn,
                    R.string.cancel,
                    () -> {
                        // Passes false here, while the mobile-network dialog passes true once the
                        // user agrees to continue.
                        presenter.onStartManualBackupConfirmed(false);
                    },
                    () -> {
                    });
            dialogWrapper.show();
        }
    }

    private String getIncludedDataTypesText(BackupCreationConfirmationBundle backupCreationConfirmationBundle) {
        // Templates that join the type names with the localized "and" word and commas, one
        // template per count from two to five.
        String twoDataTypesAndValues = "%s " + getString(R.string.backup_and_concat_word) + " %s";
        String threeDataTypesAndValues = "%s, %s " + getString(R.string.backup_and_concat_word) + " %s";
        String fourDataTypesAndValues = "%s, %s, %s " + getString(R.string.backup_and_concat_word) + " %s";
        String fiveDataTypesAndValues = "%s, %s, %s, %s " + getString(R.string.backup_and_concat_word) + " %s";

        int includedTypesCount = getIncludedTypesCount(backupCreationConfirmationBundle);
        // Example: images and contacts selected gives count 2, so the two-type template yields
        // "<pictures> <and> <contacts>". Only five flags exist, so the default branch is reached
        // only with none selected.
        switch (includedTypesCount) {
            case 1:
                return String.format("%s", getDataTypesArguments(backupCreationConfirmationBundle));
            case 2:
                return String.format(twoDataTypesAndValues, getDataTypesArguments(backupCreationConfirmationBundle));
            case 3:
                return String.format(threeDataTypesAndValues, getDataTypesArguments(backupCreationConfirmationBundle));
            case 4:
                return String.format(fourDataTypesAndValues, getDataTypesArguments(backupCreationConfirmationBundle));
            case 5:
                return String.format(fiveDataTypesAndValues, getDataTypesArguments(backupCreationConfirmationBundle));
            default:
                return "";
        }
    }

    private Object[] getDataTypesArguments(BackupCreationConfirmationBundle backupCreationConfirmationBundle) {
        // The names are always added in the order pictures, videos, audios, contacts, calendars,
        // whatever order the count below checks them in.
        List<String> dataTypesContainer = new ArrayList<>();
        if (backupCreationConfirmationBundle.includeImages) {
            dataTypesContainer.add(getString(R.string.backup_type_pictures));
        }
        if (backupCreationConfirmationBundle.includeVideos) {
            dataTypesContainer.add(getString(R.string.backup_type_videos));
        }
        if (backupCreationConfirmationBundle.includeAudios) {
            dataTypesContainer.add(getString(R.string.backup_type_audios));
        }
        if (backupCreationConfirmationBundle.includeContacts) {
            dataTypesContainer.add(getString(R.string.backup_type_contacts));
        }
        if (backupCreationConfirmationBundle.includeCalendars) {
            dataTypesContainer.add(getString(R.string.backup_type_calendar));
        }

        return dataTypesContainer.toArray();
    }

    private int getIncludedTypesCount(BackupCreationConfirmationBundle backupCreationConfirmationBundle) {
        // Checks the same five flags as getDataTypesArguments, so the count equals the number of
        // format arguments the chosen template needs.
        int count = 0;
        if (backupCreationConfirmationBundle.includeAudios) {
            count++;
        }
        if (backupCreationConfirmationBundle.includeContacts) {
            count++;
        }
        if (backupCreationConfirmationBundle.includeImages) {
            count++;
        }
        if (backupCreationConfirmationBundle.includeVideos) {
            count++;
        }
        if (backupCreationConfirmationBundle.includeCalendars) {
            count++;
        }

        return count;
    }

    @Override
    public void showNoBackupSettingsMessage() {
        // Information-only dialog: both callbacks are empty and the second button uses the
        // empty-string resource.
        SingleMessageDialogWrapper dialogWrapper = new SingleMessageDialogWrapper(getContext(),
                R.string.create_backup_no_settings_dialog_title,
                R.string.create_backup_no_settings_dialog_message,
                R.string.ok_btn_title,
                R.string.empty_string,
                () -> {
                },
                () -> {
                });
        dialogWrapper.show();
    }

    @Override
    public void showCancelRestoreConfirmationMessage(int restoredFilesCount) {
        // Stored in the field so that a later summary status can close it; the count is inserted
        // as text into the message.
        cancelConfirmationDialogWrapper = new SingleMessageDialogWrapper(getContext(),
                getString(R.string.cancel_restore_confirmation_message_title),
                String.format(getString(R.string.cancel_restore_confirmation_message), String.valueOf(restoredFilesCount)),
                R.string.ok_btn_title,
                R.string.cancel,
                () -> {
                    // Confirming hands the cancellation to the presenter; the same callback serves
                    // backup and restore cancellation.
                    presenter.onCancelOperationConfirmed();
                },
                () -> {
                });
        cancelConfirmationDialogWrapper.show();
    }

    @Override
    public void showCancelBackupConfirmationMessage() {
        cancelConfirmationDialogWrapper = new SingleMessageDialogWrapper(getContext(),
                R.string.cancel_backup_confirmation_message_title,
                R.string.cancel_backup_confirmation_message,
                R.string.ok_btn_title,
                R.string.cancel,
                () -> {
                    presenter.onCancelOperationConfirmed();
                },
                () -> {
                });
        cancelConfirmationDialogWrapper.show();
    }

    @Override
    public void openBackupSettingsScreen() {
        getBackupContainer().navigateToBackupSettingsScreen();
    }

    @Override
    public void clearSettings() {
        PreferenceSettingsManager.clearBackupSettings();
    }

    @Override
    public void showDeleteBackupConfirmationDialog(BackupInformation backupInformation) {
        String message = getString(R.string.delete_backup_confirmation_message);
        // The backup's name is formatted into the message, and confirming passes the backup itself
        // to the presenter.
        SingleMessageDialogWrapper singleMessageDialogWrapper = new SingleMessageDialogWrapper(getContext(),
                getString(R.string.delete_backup_confirmation_message_title),
                String.format(message, backupInformation.backup.name),
                R.string.ok_btn_title,
                R.string.cancel,
                () -> presenter.onBackupDeleteClicked(backupInformation.backup),
                () -> {
                });
        singleMessageDialogWrapper.show();
    }

    @Override
    public void showBackupSettingsPopup(View anchor) {
        try {
            // A new popup is built on each call; its single item notifies the presenter and then
            // dismisses the popup. Any exception while building or showing it is printed and the
            // popup is skipped.
            popupWindowWrapper = new BackupPopupWindowWrapper(getContext(),
                    R.string.remove_backup_plan_text,
                    () -> {
                        presenter.onRemoveBackupPlanClicked();
                        popupWindowWrapper.dismiss();
                    });
            // The popup is not shown if the hosting activity is finishing.
            if (!AndroidHelper.isActivityFinishing(getContext())) {
                popupWindowWrapper.showAsDropDown(anchor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openRestoreBackupScreen() {
        // Runs whichever target configureRestoreSection last chose: backup details, the list of
        // available backups, or nothing.
        restoreSectionClickedAction.execute();
    }


    @Override
    public void setBackupSettingsDescription(String status) {
        if (backupSettingsPreference != null) {
            backupSettingsPreference.setSummary(status);
        }
    }

    @Override
    public void enableSettingsMoreMenu() {
        // No null check, so this assumes the settings row has already been found.
        backupSettingsPreference.updateMoreButtonVisibility(true);
    }

    @Override
    public void disableSettingsMoreMenu() {
        backupSettingsPreference.updateMoreButtonVisibility(false);
    }

    private void isRestoreClickable(boolean isClickable) {
        // These restore helpers all skip silently while the restore row has not been found.
        if (restoreBackupPreference != null) {
            restoreBackupPreference.setEnabled(isClickable);
        }
    }

    private void setRestoreTitle(String restoreTitle) {
        if (restoreBackupPreference != null) {
            restoreBackupPreference.setTitle(restoreTitle);
        }
    }

    private void setRestoreDescription(String restoreDescription) {
        if (restoreBackupPreference != null) {
            restoreBackupPreference.setSummary(restoreDescription);
        }
    }

    private void setRestoreUncompleted() {
        // Only the summary is coloured here, unlike setStatusUncompleted, which colours the status
        // title.
        int color = getResources().getColor(R.color.backup_not_completed_summary_color);
        if (restoreBackupPreference != null) {
            restoreBackupPreference.setSummaryColor(color);
        }
    }

    @Override
    public void showLowBatteryLevelDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            SingleMessageDialogWrapper dialogWrapper = new SingleMessageDialogWrapper(getContext(),
                    R.string.manual_backup_low_battery_level_dialog_title,
                    R.string.manual_backup_low_battery_level_dialog_message,
                    R.string.ok_btn_title,
                    R.string.empty_string,
                    () -> {
                    },
                    () -> {
                    });
            dialogWrapper.show();
        }
    }


    @Override
    public void showNoEnoughSpaceForBackupDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            SingleMessageDialogWrapper dialogWrapper = new SingleMessageDialogWrapper(getContext(),
                    R.string.manual_backup_no_enough_space_for_backup_dialog_title,
                    R.string.manual_backup_no_enough_space_for_backup_dialog_message,
                    R.string.backup_upgrade_now_title,
                    R.string.cancel,
                    this::openUpdateAccountSite,
                    () -> {
                    });
            dialogWrapper.show();
        }
    }

    private void openUpdateAccountSite() {
        // Builds the upgrade intent from the site address held in the string resources.
        startActivity(IntentBuilder.createUpgradeAccountIntent(getContext().getString(R.string.config_key_application_site)));
    }

    @Override
    public void showNoFreeDeviceSpaceDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            SingleMessageDialogWrapper dialogWrapper = new SingleMessageDialogWrapper(getContext(),
                    R.string.manual_backup_no_enough_space_for_backup_dialog_title,
                    R.string.manual_backup_no_enough_free_device_space_for_backup_dialog_message,
                    R.string.ok_btn_title,
                    R.string.empty_string,
                    () -> {
                    },
                    () -> {
                    });
            dialogWrapper.show();
        }
    }

    @Override
    public void showOnlyMobileNetworkAvailableDialog() {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            SingleMessageDialogWrapper dialogWrapper = new SingleMessageDialogWrapper(getContext(),
                    R.string.manual_backup_no_mobile_network_available_dialog_title,
                    R.string.manual_backup_no_mobile_network_available_dialog_message,
                    R.string.manual_backup_continue,
                    R.string.cancel,
                    () -> {
                        // Continuing here restarts the manual backup with true, after the user
                        // accepts mobile data.
                        presenter.onStartManualBackupConfirmed(true);
                    },
                    () -> {
                    });
            dialogWrapper.show();
        }
    }

    @Override
    public void configureRestoreSection(MainBackupScreenModel.State state) {
        // Three cases: exactly one backup shows its details and a more button, several show a
        // count, and none disables the row.
        if (state.backups.size() == 1) {
            restoreBackupPreference.updateMoreButtonVisibility(true);
            Backup firstBackup = state.backups.get(0);
            setRestoreTitle(String.format(Locale.ENGLISH, "%s %s", getString(R.string.backuk_title), firstBackup.name));

            // Counts as a success only for a Summary status with SUCCESS; a loading status or a
            // failed one counts as not successful.
            boolean wasSuccess = state.backupStatus instanceof BackupStatus.Summary
                    && ((BackupStatus.Summary) state.backupStatus).status == BackupStatus.Summary.Status.SUCCESS;

            // A no-internet error state does not mark the backup as not completed, since the
            // result could not be checked.
            boolean isNoInternetError = state instanceof MainBackupScreenModel.ErrorState
                    && ((MainBackupScreenModel.ErrorState) state).error instanceof NoInternetAvailableBackupException;

            DateUtils dateUtils = new DateUtils(getContext());

            // Example: success gives "<date text>, <time> (<size>) " with an empty suffix;
            // otherwise the not-completed title is appended.
            setRestoreDescription(String.format(Locale.ENGLISH, "%s, %s (%s) %s",
                    dateUtils.getTextRepresentation(firstBackup.modificationDate),
                    dateUtils.getTimeDescription(firstBackup.modificationDate),
                    HiDriveSpecificStringUtils.getSizeInString(getTotalBackupSize(firstBackup), getContext()),
                    wasSuccess || isNoInternetError ? "" : getString(R.string.not_completed_title)));

            if (!wasSuccess && !isNoInternetError) {
                setRestoreUncompleted();
            }
            isRestoreClickable(true);
            // The lambda captures this backup, so a later click opens the details of the backup
            // seen at configuration time.
            restoreSectionClickedAction = () -> getBackupContainer().navigateToBackupDetailsScreen(new BackupInformation(firstBackup));

            restoreBackupPreference.setOnMoreButtonClickAction(view -> {
                try {
                    popupWindowWrapper = new BackupPopupWindowWrapper(getContext(),
                            R.string.delete_backup_text,
                            () -> {
                                // Deleting goes through the presenter, which asks for confirmation
                                // with showDeleteBackupConfirmationDialog.
                                presenter.onItemDeletePopupClicked(new BackupInformation(firstBackup));
                                popupWindowWrapper.dismiss();
                            });
                    if (!AndroidHelper.isActivityFinishing(getContext())) {
                        popupWindowWrapper.showAsDropDown(view);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else if (state.backups.size() > 1) {
            restoreBackupPreference.updateMoreButtonVisibility(false);
            setRestoreTitle(getString(R.string.my_device_backups_title));
            // Example: three backups give "3 <versions available text>".
            setRestoreDescription(String.format(Locale.ENGLISH, "%d %s", state.backups.size(), getString(R.string.backup_versions_available)));
            isRestoreClickable(true);
            restoreSectionClickedAction = () -> getBackupContainer().navigateToAvailableBackupsScreen();
        } else {
            restoreBackupPreference.updateMoreButtonVisibility(false);
            setRestoreTitle(getString(R.string.my_device_backups_title));
            setRestoreDescription(getString(R.string.no_backups_available_title));
            isRestoreClickable(false);
            // Resetting to NullAction stops a stale target from firing after the backups are gone.
            restoreSectionClickedAction = NullAction.INSTANCE;
        }
    }

    @Override
    public void requestPermissions(List<String> permissions, MultiPermissionsListener multiPermissionsListener) {
        List<String> notGrantedPermissions = new ArrayList<>();
        // Only missing permissions are requested; already granted ones are filtered out first.
        for (String permission : permissions) {
            if (!PermissionsController.isPermissionGranted(getContext(), permission)) {
                notGrantedPermissions.add(permission);
            }
        }

        if (!notGrantedPermissions.isEmpty()) {
            PermissionsController.checkPermissionsWithListener(getContext(), multiPermissionsListener, notGrantedPermissions.toArray(new String[0]));
        } else {
            // When nothing is missing, the listener is told at once without any system prompt.
            multiPermissionsListener.onPermissionGranted();
        }
    }

    @Override
    public void permissionsDenied() {
        if (getActivity() != null && isAdded()) {
            showError(getString(R.string.backup_missed_permissions));
        }
        // The container is notified even when the fragment is detached and the error message was
        // skipped.
        getBackupContainer().onPermissionDenied();
    }

    @Override
    public void navigateToBackupPlaceholder(BackupPlaceholderType backupPlacehodlerType) {
        getBackupContainer().navigateToPlaceholderScreen(backupPlacehodlerType);
    }

    private long getTotalBackupSize(Backup backup) {
        // Adds the byte counts of contacts, videos, audios and images, with missing metadata
        // counting as 0. Example: contacts null, videos 200, audios 0, images 800 gives 1000;
        // calendar data is not part of the sum.
        long totalSize = 0;
        totalSize += backup.contactsMetaData != null ? backup.contactsMetaData.bytes : 0;
        totalSize += backup.videosMetaData != null ? backup.videosMetaData.bytes : 0;
        totalSize += backup.audiosMetaData != null ? backup.audiosMetaData.bytes : 0;
        totalSize += backup.imagesMetaData != null ? backup.imagesMetaData.bytes : 0;

        return totalSize;
    }
}
