/*
 * Shows the backups reported by the model as preference rows. Each row gives the backup's date,
 * time and total size, and has a more button that opens a popup offering deletion. The fragment
 * owns an AvailableBackupsPresenter: once onViewCreated has looked up the preference category, the
 * presenter subscribes to the model and reports progress, items, errors and navigation back
 * through the View methods. A deletion passes from the row's more button to the popup, then the
 * presenter, then a confirmation dialog, then the presenter again, and finally the model. Only the
 * most recently opened popup is remembered, and it is dismissed on reload and on configuration
 * change.
 */
package com.belnonex.hidrive.views.backup.available_backups;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceCategory;

import com.syvera.backup_details.BackupInformation;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactory;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.utils.AndroidHelper;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.dialogs.wrappers.SingleMessageDialogWrapper;
import com.belnonex.hidrive.utils.DateUtils;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.backup.BaseBackupFragment;
import com.belnonex.hidrive.views.backup.FragmentLifecycleListener;
import com.belnonex.hidrive.views.backup.popup_window.BackupPopupWindowWrapper;
import com.belnonex.hidrive.views.backup.preferences.PreferenceWithMoreButton;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import java.util.List;
import java.util.Locale;

public class AvailableBackupsFragment extends BaseBackupFragment implements AvailableBackupsScreen.View, FragmentLifecycleListener {

    public static final String TAG = "AvailableBackupsFragment";

    /**
     * One dialog serves the fragment's whole life, and showProgress checks isShowing, so repeated
     * loading states never start a second one.
     */
    private final LockProgressDialog lockProgressDialog = new LockProgressDialog();

    /**
     * Built during field initialization with this fragment as its view, so the presenter exists
     * before any lifecycle callback runs.
     */
    private final AvailableBackupsScreen.Presenter presenter = new AvailableBackupsPresenter(this);

    private PreferenceCategory preferenceCategory;

    /**
     * Replaced each time a row's more button is pressed, so dismissListMoreMenu can only close the
     * latest popup.
     */
    private BackupPopupWindowWrapper popupWindowWrapper;

    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private BackupExceptionMessageFactory backupExceptionMessageFactory;

    public static BaseBackupFragment createInstance() {
        return new AvailableBackupsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        addPreferencesFromResource(R.xml.available_backups_preference);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // configure must run before the presenter starts so that preferenceCategory is set before
        // displayItems can be called from a state update.
        configureCAB();
        configure();
        presenter.onViewCreated();
    }

    @Override
    public void onViewAppear() {
        // Reapplies the same title and top navigation bar that onViewCreated set, each time the
        // screen reappears.
        configureCAB();
    }

    @Override
    public void onViewDisappear() {
        //do nothing
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The popup is anchored to a row view, so it is closed when the configuration changes.
        dismissListMoreMenu();
    }

    private void configureCAB() {
        // The bundle carries the screen title, the top navigation bar strategy and a false flag,
        // and a second false flag is passed to the container.
        getBackupContainer().onBackupContentChanged(
                new EntityViewDisplayBundle(getString(R.string.my_device_backups_title), CABConfigurationStrategy.backupTopNavigationBarStrategy(), false),
                false);
    }

    private void configure() {
        // The cast assumes the key resolves to a PreferenceCategory in the XML; if the lookup
        // returns null, displayItems fails later.
        preferenceCategory = (PreferenceCategory) findPreference(getString(R.string.available_backups_list_key));
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped before super tears the view down, so the model stops and the
        // subscriptions are cleared while the view methods still have a live fragment.
        presenter.onViewDestroyed();
        super.onDestroyView();
    }

    @Override
    public void showProgress() {
        // getActivity and getString need an attached fragment, so progress is skipped once the
        // fragment has been removed.
        if (isAdded() && !lockProgressDialog.isShowing()) {
            lockProgressDialog.start(getActivity(), getString(R.string.available_backups_items_loading));
        }
    }

    @Override
    public void hideProgress() {
        if (isAdded()) {
            lockProgressDialog.stop();
        }
    }

    @Override
    public void showMessage(String message) {
        messageBuilderFactory.create().setText(message).build(getActivity()).show();
    }

    @Override
    public void handleError(Throwable throwable) {
        // The factory turns any throwable into user-facing text, which is shown through the same
        // message builder as showMessage.
        showMessage(backupExceptionMessageFactory.create(throwable));
    }

    @Override
    public void displayItems(List<BackupInformation> items) {
        // Rows are rebuilt from scratch on every state. The open popup is closed first because its
        // row is about to be removed. An empty list leaves the category empty.
        dismissListMoreMenu();
        preferenceCategory.removeAll();
        for (final BackupInformation item : items) {
            addItem(item);
        }
    }

    @Override
    public void navigateToBackupDetails(BackupInformation backupInformation) {
        getBackupContainer().navigateToBackupDetailsScreen(backupInformation);
    }

    @Override
    public void forceNavigateToBackupDetails(BackupInformation backupInformation) {
        getBackupContainer().forceNavigateToBackupDetailsScreen(backupInformation);
    }

    @Override
    public void showDeleteBackupConfirmationDialog(BackupInformation backupInformation) {

        // Without a live activity the dialog has no window to attach to, so the request is dropped
        // silently.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }

        String message = getContext().getString(R.string.delete_backup_confirmation_message);

        // The message string is used as a format with the backup name as its argument. OK forwards
        // the backup to presenter.onItemDeleteClicked, and cancel does nothing.
        SingleMessageDialogWrapper deleteDialog = new SingleMessageDialogWrapper(
                getContext(),
                getContext().getString(R.string.delete_backup_confirmation_message_title),
                String.format(message, backupInformation.backup.name),
                R.string.ok_btn_title,
                R.string.cancel,
                () -> presenter.onItemDeleteClicked(backupInformation),
                () -> {}
        );

        deleteDialog.show();
    }

    private void addItem(final BackupInformation item) {
        PreferenceWithMoreButton moreItemPreference = new PreferenceWithMoreButton(getContext());
        moreItemPreference.setTitle(item.backup.name);
        moreItemPreference.setSummary(getSummaryForRestoreData(item));
        moreItemPreference.setIcon(R.drawable.ic_restore_backup);
        // Returning true marks the click as handled after the presenter is asked to open the
        // details.
        moreItemPreference.setOnPreferenceClickListener(preference -> {
            presenter.onItemClicked(item);
            return true;
        });
        preferenceCategory.addPreference(moreItemPreference);
        // Each press creates a new popup and overwrites popupWindowWrapper. Choosing delete asks
        // the presenter for confirmation and then closes this popup.
        moreItemPreference.setOnMoreButtonClickAction(anchorView -> {
            try {
                popupWindowWrapper = new BackupPopupWindowWrapper(getContext(), R.string.delete_backup_text, () -> {
                    presenter.onItemMoreMenuClicked(item);
                    dismissListMoreMenu();
                });
                // The popup is not shown while the activity is finishing.
                if (!AndroidHelper.isActivityFinishing(getContext())) {
                    popupWindowWrapper.showAsDropDown(anchorView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void dismissListMoreMenu() {
        if (popupWindowWrapper != null) {
            popupWindowWrapper.dismiss();
        }
    }

    /**
     * The summary reads "date, time (size)". If finishDate is null, the not-completed text is
     * appended and the whole string is coloured; for example "text, time (size) suffix" is tinted
     * from index 0 to its full length.
     */
    private Spannable getSummaryForRestoreData(BackupInformation backupInformation) {
        boolean backupCompleted = backupInformation.backup.finishDate != null;
        // Locale.ENGLISH fixes only the format pattern; the date, time and size pieces still come
        // from DateUtils and the size helper with the context.
        String summary = String.format(Locale.ENGLISH, "%s (%s)",
                String.format(Locale.ENGLISH, "%s, %s",
                        new DateUtils(getContext()).getTextRepresentation(backupInformation.backup.modificationDate),
                        new DateUtils(getContext()).getTimeDescription(backupInformation.backup.modificationDate)),
                HiDriveSpecificStringUtils.getSizeInString(backupInformation.getTotalSize(), getContext()));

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
        }

        return spannable;
    }
}
