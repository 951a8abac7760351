/*
 * Drives the main backup screen: it checks the runtime permissions that the chosen backup content
 * needs, then subscribes to the model's state, error and SDK-state streams and renders each result
 * into the view. Each model state is paired with the latest network state, so progress, section
 * texts, placeholder navigation and button locking are all decided in one render pass. Click
 * handlers either open confirmation dialogs on the view or forward the confirmed action to the
 * model. The shared CompositeDisposable is filled by onStart and emptied by onStop, so the screen
 * is subscribed only between those two calls.
 */
package com.belnonex.hidrive.views.backup.main_backup_screen;

import android.content.Context;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import com.syvera.automatic_backup.AutomaticBackup;
import com.syvera.automatic_backup.BackupPeriod;
import com.syvera.backup_details.BackupInformation;
import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.syvera.general.backup_sdk_model.OperationType;
import com.syvera.general.exceptions.LowAccountStorageBackupException;
import com.syvera.general.exceptions.LowBatteryLevelBackupException;
import com.syvera.general.exceptions.LowDeviceSpaceBackupException;
import com.syvera.general.exceptions.NoInternetAvailableBackupException;
import com.syvera.general.exceptions.NoWifiAvailableBackupException;
import com.syvera.general.exceptions.NotAllNecessaryPermissionsGrantedException;
import com.syvera.general_settings_model.BackupSettingsProvider;
import com.syvera.general_settings_model.pojo.BackupStatus;
import com.syvera.general_settings_model.pojo.ProgressItem;
import com.syvera.utils.BackupCalculator;
import com.fernandocejas.arrow.optional.Optional;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactory;
import com.belnonex.hidrive.backup.main.screen.MainBackupScreenModel;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.core.dexter.PermissionQuery;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.receiver.NetworkStateChangeObserver;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.network.NetworkStateBundle;
import com.belnonex.hidrive.utils.DateUtils;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;
import com.belnonex.hidrive.views.backup.automatic_backup.AutomaticBackupSettingsProvider;
import com.belnonex.hidrive.views.backup.bundle.BackupLoadingItem;
import com.belnonex.hidrive.views.backup.bundle.LoadingStatusBundle;
import com.belnonex.hidrive.views.backup.bundle.SummaryStatusBundle;
import com.belnonex.hidrive.views.backup.placeholder.BackupPlaceholderType;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import roboguice.RoboGuice;

public class MainBackupScreenPresenter implements MainBackupScreen.Presenter {

    /**
     * 1000 ms × 60 s × 60 min = 3,600,000 ms, used to turn a backup period value into
     * milliseconds.
     */
    private static final long MILLIS_IN_HOUR = 1000 * 60 * 60;
    /**
     * These are the standard Android permission names. They are requested in read/write pairs,
     * depending on which content types the backup includes.
     */
    private static final String READ_EXTERNAL_STORAGE_PERMISSION = "android.permission" +
            ".READ_EXTERNAL_STORAGE";
    private static final String WRITE_EXTERNAL_STORAGE_PERMISSION = "android.permission" +
            ".WRITE_EXTERNAL_STORAGE";
    private static final String READ_CONTACTS_PERMISSION =
            "android.permission.READ_CONTACTS";
    private static final String WRITE_CONTACTS_PERMISSION =
            "android.permission.WRITE_CONTACTS";


    @Inject
    private MainBackupScreenModel model;
    @Inject
    private BackupSettingsProvider backupSettingsProvider;
    @Inject
    private BackupCalculator backupCalculator;
    /**
     * Supplies the AutomaticBackup whose include flags decide which permissions are mandatory.
     */
    @Inject
    private AutomaticBackupSettingsProvider manualBackupSettingsProvider;
    @Inject
    private BackupExceptionMessageFactory backupExceptionMessageFactory;
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private PermissionQuery permissionQuery;

    /**
     * Emits network state changes. It is combined with model state so that buttons are locked or
     * unlocked on every render.
     */
    private Observable<NetworkStateBundle> networkStateObservable;
    /**
     * Holds the three long-lived subscriptions. Its size doubles as the "already subscribed" flag
     * in addSubscriptions.
     */
    private CompositeDisposable compositeDisposable;
    private final Context context;

    private final MainBackupScreen.View view;

    public MainBackupScreenPresenter(Context context, MainBackupScreen.View view) {
        compositeDisposable = new CompositeDisposable();
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.view = view;
        this.networkStateObservable = new NetworkStateChangeObserver(context).stateObservable();
    }

    @Override
    public void onStart() {
        // Subscriptions are only made after the permissions are granted; a denial is reported to
        // the view instead.
        checkMandatoryPermissions(() -> addSubscriptions(), view::permissionsDenied);
    }

    /**
     * Adapts two Actions to the listener callbacks, so callers can pass lambdas for the granted
     * and denied outcomes.
     */
    private void checkMandatoryPermissions(Action permissionsGranted, Action permissionsDenied) {
        permissionQuery.checkPermissions(context, new MultiPermissionsListener() {
            @Override
            public void onPermissionGranted() {
                permissionsGranted.execute();
            }

            @Override
            public void onPermissionDeny() {
                permissionsDenied.execute();
            }
        }, getMandatoryPermissions());
    }

    /**
     * Derives the permission list from the automatic backup's include flags. Audio, photos or
     * videos add both external-storage permissions; contacts adds both contacts permissions;
     * calendar adds none. For example, photos plus contacts yields four entries, and no flags
     * yields an empty array.
     */
    private String[] getMandatoryPermissions() {
        List<String> permissionsList = new ArrayList<>();
        AutomaticBackup automaticBackup = manualBackupSettingsProvider.getAutomaticBackup();

        boolean withExternalStoragePermission = automaticBackup.getIncludeAudios()
                || automaticBackup.getIncludePhotos()
                || automaticBackup.getIncludeVideos();
        boolean withContactsPermission = automaticBackup.getIncludeContacts();

        if (withExternalStoragePermission) {
            permissionsList.add(WRITE_EXTERNAL_STORAGE_PERMISSION);
            permissionsList.add(READ_EXTERNAL_STORAGE_PERMISSION);
        }
        if (withContactsPermission) {
            permissionsList.add(WRITE_CONTACTS_PERMISSION);
            permissionsList.add(READ_CONTACTS_PERMISSION);
        }

        return permissionsList
                .toArray(new String[permissionsList.size()]);
    }

    /**
     * The size check keeps repeated onStart calls from stacking duplicate subscriptions. onStop
     * clears the container, which makes the size 0 again so the next onStart resubscribes.
     */
    private void addSubscriptions() {
        if (compositeDisposable.size() == 0) {
            compositeDisposable.addAll(

                    model.backupSdkStateFlowable().subscribe(state -> {
                        // Stores false only when the SDK reports a failed backup creation. Every
                        // other SDK state stores true.
                        PreferenceSettingsManager.setLastBackupSuccessful
                                (!(state instanceof BackupSdkModel.State.CreateBackup.Failed));
                    })

                    , Flowable.combineLatest(model.stateObservable()
                                    .distinctUntilChanged().toFlowable(BackpressureStrategy.LATEST),
                            networkStateObservable.toFlowable(BackpressureStrategy.LATEST),
                            Pair::create)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    pair -> renderState(pair.first, pair.second.isOnline()),
                                    e -> {
                                        // An error ends this stream in RxJava, so after this
                                        // handler no further states are rendered until the
                                        // subscriptions are rebuilt. Hiding progress here keeps
                                        // the spinner from staying on.
                                        view.showError(backupExceptionMessageFactory.create(e));
                                        view.hideProgress();
                                    }
                            )
                    , model.errorObservable()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(stateItem -> handleError(stateItem.error))
            );

        }
    }

    /**
     * Maps four specific backup exceptions to dedicated dialogs. Any other throwable, including
     * subclasses not listed, falls back to a generic message built by the factory.
     */
    private void handleError(Throwable error) {
        if (error instanceof LowAccountStorageBackupException) {
            view.showNoEnoughSpaceForBackupDialog();
        } else if (error instanceof LowBatteryLevelBackupException) {
            view.showLowBatteryLevelDialog();
        } else if (error instanceof LowDeviceSpaceBackupException) {
            view.showNoFreeDeviceSpaceDialog();
        } else if (error instanceof NoWifiAvailableBackupException) {
            view.showOnlyMobileNetworkAvailableDialog();
        } else {
            view.showError(backupExceptionMessageFactory.create(error));
        }
    }

    /**
     * Progress is hidden before clearing, because once cleared no further state will arrive to
     * hide it.
     */
    @Override
    public void onStop() {
        view.hideProgress();
        compositeDisposable.clear();
    }

    @Override
    public void onCancelRestoreClicked(int operationTypeTextId) {
        view.showCancelRestoreConfirmationMessage(operationTypeTextId);
    }

    @Override
    public void onCancelBackupClicked() {
        view.showCancelBackupConfirmationMessage();
    }

    @Override
    public void onCancelOperationConfirmed() {
        model.cancelCurrentProcessOperation();
    }

    @Override
    public void refreshAvailableBackupsAndPreview() {
        // Uses the same permission gate as onStart, so backups are reloaded only after the current
        // mandatory permissions are granted.
        checkMandatoryPermissions(() -> model.reloadBackups(), view::permissionsDenied);
    }

    /**
     * Reads a single model state with take(1) to build the confirmation dialog. The dialog appears
     * only when an automatic backup exists and at least one of its five content types is included;
     * otherwise the view reports that no settings exist.
     */
    @Override
    public void onStartManualBackupClicked() {
        model.stateObservable().take(1).subscribe(state -> {
            if (state.automaticBackup.isPresent()) {
                AutomaticBackup automaticBackup = state.automaticBackup.get();
                if (automaticBackup.getIncludeContacts() ||
                        automaticBackup.getIncludeVideos() ||
                        automaticBackup.getIncludePhotos() ||
                        automaticBackup.getIncludeAudios() ||
                        automaticBackup.getIncludeCalendar()) {
                    // The size argument is the calculator's total for the preview task list under
                    // the current backup settings, or 0 when no preview is present.
                    view.showDialogAboutStartingOfBackup(
                            new MainBackupScreen.View.BackupCreationConfirmationBundle(
                                    automaticBackup.getIncludeContacts(),
                                    automaticBackup.getIncludeCalendar(),
                                    automaticBackup.getIncludeVideos(),
                                    automaticBackup.getIncludePhotos(),
                                    automaticBackup.getIncludeAudios(),
                                    state.backupPreview.isPresent() ? backupCalculator.getTotalSize(state.backupPreview.get().taskList, backupSettingsProvider.getBackupSettings()) : 0));
                } else {
                    view.showNoBackupSettingsMessage();
                }
            } else {
                view.showNoBackupSettingsMessage();
            }
        });
    }

    @Override
    public void onStartManualBackupConfirmed(boolean checkInterval) {
        // The checkInterval flag is passed through unchanged to the model.
        model.createBackup(checkInterval);
    }

    @Override
    public void onOpenBackupSettingsScreenClicked() {
        // Navigation is gated by the synchronous availability check, not by the combined network
        // stream used for rendering.
        if (isOnline()) {
            view.openBackupSettingsScreen();
        } else {
            view.showNoInternetError();
        }
    }

    @Override
    public void onOpenRestoreBackupScreenClicked() {
        if (isOnline()) {
            view.openRestoreBackupScreen();
        } else {
            view.showNoInternetError();
        }
    }

    @Override
    public void onBackupSettingsMoreButtonClicked(View view) {
        this.view.showBackupSettingsPopup(view);
    }

    @Override
    public void onRemoveBackupPlanClicked() {
        // The menu is disabled before the model call, so it cannot be used again while the removal
        // runs.
        view.disableSettingsMoreMenu();
        model.removeBackupPlan(context);
    }

    @Override
    public void onItemDeletePopupClicked(BackupInformation backup) {
        view.showDeleteBackupConfirmationDialog(backup);
    }

    @Override
    public void onBackupDeleteClicked(Backup backupInformation) {
        model.deleteBackup(backupInformation);
    }

    /**
     * The progress and button-lock steps run on every state. Only one of the three middle branches
     * runs: permission recheck, placeholder navigation or full section rendering.
     */
    private void renderState(MainBackupScreenModel.State state, boolean connected) {

        if (state instanceof MainBackupScreenModel.LoadingState) {
            view.showProgress();
        } else {
            view.hideProgress();
        }

        // A permission error triggers a new permission check and reload. The sections are not
        // redrawn in this pass.
        if (isErrorStateCausedByNotAllNecessaryPermissionsGrantedException(state)) {
            refreshAvailableBackupsAndPreview();
        } else if (shouldNavigateToPlaceholderWhenRestoreFinished(state.backupStatus)) {
            view.navigateToBackupPlaceholder(new BackupPlaceholderType.NoBackupSettings(false));
        } else {
            configureSections(state);
        }

        if (!connected) {
            view.lockButtons();
        } else {
            view.unlockButtons();
        }
    }

    private boolean isErrorStateCausedByNotAllNecessaryPermissionsGrantedException(MainBackupScreenModel.State state) {
        return state instanceof MainBackupScreenModel.ErrorState &&
                ((MainBackupScreenModel.ErrorState) state)
                        .error instanceof NotAllNecessaryPermissionsGrantedException;
    }

    /**
     * Both conditions must hold: the preference reports no backup settings, and the status is a
     * Summary.
     */
    private boolean shouldNavigateToPlaceholderWhenRestoreFinished(BackupStatus backupStatus) {
        return !PreferenceSettingsManager.isBackupSettingsPresent() && backupStatus instanceof BackupStatus.Summary;
    }

    private void configureSections(MainBackupScreenModel.State state) {
        configureBackupStatusSection(state);
        configureNoneSyncedDataSection(state);
        configureBackupSettingsSection(state);
        configureRestoreSection(state);
    }

    /**
     * The description has the form "<period or manual title>: <included types>". The more menu is
     * enabled only for a period other than NEVER, and it is also disabled when no automatic backup
     * exists.
     */
    private void configureBackupSettingsSection(MainBackupScreenModel.State state) {
        if (state.automaticBackup.isPresent()) {
            AutomaticBackup automaticBackup = state.automaticBackup.get();
            // NEVER is swapped for the manual-backup title before getAutomaticBackupPeriod is
            // called, so from here that method never receives NEVER.
            view.setBackupSettingsDescription(String.format(Locale.ENGLISH,
                    "%s: %s",
                    automaticBackup.getBackupPeriod() != BackupPeriod.NEVER ? getAutomaticBackupPeriod(automaticBackup.getBackupPeriod()) : context.getString(R.string.manually_backup_title),
                    getIncludedDataTypes(automaticBackup.getIncludePhotos(),
                            automaticBackup.getIncludeVideos(),
                            automaticBackup.getIncludeAudios(),
                            automaticBackup.getIncludeContacts(),
                            automaticBackup.getIncludeCalendar())));

            if (state.automaticBackup.get().getBackupPeriod() != BackupPeriod.NEVER) {
                view.enableSettingsMoreMenu();
            } else {
                view.disableSettingsMoreMenu();
            }
        } else {
            view.setBackupSettingsDescription(context.getString(R.string.not_configured_title));
            view.disableSettingsMoreMenu();
        }
    }

    private void configureRestoreSection(MainBackupScreenModel.State state) {
        view.configureRestoreSection(state);
    }

    /**
     * Callers must ensure the automatic backup is present, since get() is called without a check.
     * getNextBackupDate does this through automaticBackupEnabled. The next time is the last backup
     * time plus the period value in hours; for example, a value of 2 adds 7,200,000 ms.
     */
    private String getAutomaticBackupTime(MainBackupScreenModel.State state) {
        if (state.automaticBackup.get().getLastBackupTime().isPresent()) {
            final Date date = new Date(state.automaticBackup.get().getLastBackupTime().get()
                    + state.automaticBackup.get().getBackupPeriod().getValue() * MILLIS_IN_HOUR);
            return String.format(Locale.ENGLISH,
                    "%s, %s",
                    new DateUtils(context).getTextRepresentation(date),
                    new DateUtils(context).getTimeDescription(date));
        } else {
            // With no recorded last backup time, the next run is described as starting soon.
            return context.getString(R.string.start_soon_title);
        }
    }

    /**
     * Each known period maps to a string resource. Any other constant is logged and shown by its
     * enum name.
     */
    private String getAutomaticBackupPeriod(BackupPeriod period) {
        switch (period) {
            case NEVER:
                return context.getString(R.string.automatic_backup_backup_period_never);
            case EVERY_DAY:
                return context.getString(R.string.automatic_backup_backup_period_daily);
            case WEEKLY:
                return context.getString(R.string.automatic_backup_backup_period_weekly);
            case MONTHLY:
                return context.getString(R.string.automatic_backup_backup_period_monthly);
            default:
                String message = "Incorrect value passed - " + period.name();
                Log.e(MainBackupScreenPresenter.class.getSimpleName(), message);
                return period.toString();
        }
    }

    /**
     * True only when an automatic backup exists and its period is not NEVER.
     */
    private boolean automaticBackupEnabled(Optional<AutomaticBackup> optional) {
        return optional.isPresent() && optional.get().getBackupPeriod() != BackupPeriod.NEVER;
    }

    /**
     * When a preview exists, its total size is the size not yet backed up, for example "<size>
     * <suffix>". Without a preview, everything is reported as backed up.
     */
    private void configureNoneSyncedDataSection(MainBackupScreenModel.State state) {
        if (state.backupPreview.isPresent()) {
            Backup preview = state.backupPreview.get();
            BackupSettings settings = backupSettingsProvider.getBackupSettings();
            String totalSizeInString = HiDriveSpecificStringUtils
                    .getSizeInString(backupCalculator.getTotalSize(preview.taskList, settings), context);
            view.setNoneSyncedDataSize(String.format(Locale.ENGLISH,
                    "%s %s",
                    totalSizeInString,
                    context.getString(R.string.not_backed_up_suffix)));
        } else {
            view.setNoneSyncedDataSize(context.getString(R.string.all_files_backed_up));
        }
    }

    /**
     * Any status that is neither None nor Loading is cast to Summary, so a different BackupStatus
     * subtype would fail the cast.
     */
    private void configureBackupStatusSection(MainBackupScreenModel.State state) {
        if (state.backupStatus instanceof BackupStatus.None) {
            view.displaySummaryBackupStatus(new SummaryStatusBundle(
                    false,
                    context.getString(R.string.there_is_no_backup_title),
                    getNextBackupDate(state),
                    true
            ));
        } else if (state.backupStatus instanceof BackupStatus.Loading) {
            displayLoadingStatus((BackupStatus.Loading) state.backupStatus);
        } else {
            BackupStatus.Summary backupSummary = (BackupStatus.Summary) state.backupStatus;
            boolean isRestoreHistoryItem = backupSummary.operationType instanceof OperationType.Restore;
            // The last flag is true for a successful summary, for any restore history item, or
            // when the state is an error caused by missing internet. The && binds tighter than ||,
            // so that error check acts as one term.
            view.displaySummaryBackupStatus(new SummaryStatusBundle(
                    true,
                    getLastBackupDate(backupSummary.date),
                    getNextBackupDate(state),
                    backupSummary.status == BackupStatus.Summary.Status.SUCCESS ||
                            isRestoreHistoryItem ||
                            state instanceof MainBackupScreenModel.ErrorState &&
                                    ((MainBackupScreenModel.ErrorState) state).error instanceof NoInternetAvailableBackupException
            ));
        }
    }

    /**
     * A timestamp of 0 means no backup date, which is shown as an empty string.
     */
    private String getLastBackupDate(long timestamp) {
        if (timestamp == 0) {
            return "";
        } else {
            return String.format(
                    Locale.ENGLISH,
                    "%s %s",
                    new DateUtils(context).getTextRepresentation(new Date(timestamp)),
                    new DateUtils(context).getTimeDescription(timestamp));
        }
    }

    /**
     * Falls back to a "no automatic backup" text when the backup is absent or its period is NEVER.
     */
    private String getNextBackupDate(MainBackupScreenModel.State state) {
        return automaticBackupEnabled(state.automaticBackup) ?
                getAutomaticBackupTime(state) :
                context.getString(R.string.no_automatic_backup_enabled);
    }

    /**
     * Each of the five content types becomes an optional item. Types with no files are absent, so
     * the view can leave them out.
     */
    private void displayLoadingStatus(BackupStatus.Loading loading) {
        com.belnonex.hidrive.core.optional.Optional<BackupLoadingItem> imageLoadingItem = getBackupLoadingItem(loading.images);
        com.belnonex.hidrive.core.optional.Optional<BackupLoadingItem> audiosLoadingItem = getBackupLoadingItem(loading.audios);
        com.belnonex.hidrive.core.optional.Optional<BackupLoadingItem> contactsLoadingItem = getBackupLoadingItem(loading.contacts);
        com.belnonex.hidrive.core.optional.Optional<BackupLoadingItem> calendarsLoadingItem = getBackupLoadingItem(loading.calendars);
        com.belnonex.hidrive.core.optional.Optional<BackupLoadingItem> videoLoadingItem = getBackupLoadingItem(loading.videos);

        view.displayLoadingBackupStatus(new LoadingStatusBundle(
                getOperationTitle(loading),
                getTotalLoadingSize(loading),
                imageLoadingItem,
                audiosLoadingItem,
                videoLoadingItem,
                contactsLoadingItem,
                calendarsLoadingItem,
                loading.operationType
        ));
    }

    /**
     * An item exists only when totalFilesCount is above 0. Every present item uses the same "all
     * files" title resource.
     */
    private com.belnonex.hidrive.core.optional.Optional<BackupLoadingItem> getBackupLoadingItem(ProgressItem progressItem) {
        boolean itemPresent = progressItem.totalFilesCount > 0;
        return itemPresent ? com.belnonex.hidrive.core.optional.Optional.of(new BackupLoadingItem(
                        R.string.all_files,
                        getProgressItemSummary(progressItem),
                        calculateProgress(progressItem),
                        progressItem.proceedFilesCount,
                        progressItem.totalFilesCount)
        ) : com.belnonex.hidrive.core.optional.Optional.absent();
    }

    /**
     * Fills the resource format string with the processed and total file counts, followed by the
     * processed and total sizes as display strings.
     */
    private String getProgressItemSummary(ProgressItem progressItem) {
        return String.format(Locale.ENGLISH,
                context.getString(R.string.backup_progress_item_summary_format),
                progressItem.proceedFilesCount,
                progressItem.totalFilesCount,
                HiDriveSpecificStringUtils.getSizeInString(progressItem.proceedSize, context),
                HiDriveSpecificStringUtils.getSizeInString(progressItem.totalSize, context));
    }

    private int calculateProgress(ProgressItem progressItem) {
        // A total size of zero or below is clamped to 1 so the division never divides by zero,
        // and a processed size of zero or below counts as 0. For
        // example, 50 of 200 bytes gives (50 * 100) / 200 = 25.
        long totalSize = progressItem.totalSize > 0 ? progressItem.totalSize : 1;
        long proceedSize = progressItem.proceedSize > 0 ? progressItem.proceedSize : 0;
        return (int) ((proceedSize * 100) / totalSize);
    }

    /**
     * The headline size is taken from the images progress item's total size.
     */
    private String getTotalLoadingSize(BackupStatus.Loading loading) {
        return HiDriveSpecificStringUtils.getSizeInString(loading.images.totalSize, context);
    }

    /**
     * A Backup operation type selects the backup title. Any other type selects the restore title.
     */
    private int getOperationTitle(BackupStatus.Loading loading) {
        return loading.operationType instanceof OperationType.Backup ? R.string.backup_is_processing : R.string.restore_is_processing;
    }

    /**
     * Types are appended in a fixed order: images, videos, audio, contacts, calendar. For example,
     * images plus contacts gives "<images title>, <contacts title>", and no types gives "-".
     */
    private String getIncludedDataTypes(boolean images, boolean videos, boolean audio, boolean contacts, boolean calendar) {
        String includes = "";
        includes = addIncludedContentType(includes, images, context.getString(R.string.backup_and_restore_images_title), ", ");
        includes = addIncludedContentType(includes, videos, context.getString(R.string.backup_and_restore_videos_title), ", ");
        includes = addIncludedContentType(includes, audio, context.getString(R.string.backup_and_restore_audios_title), ", ");
        includes = addIncludedContentType(includes, contacts, context.getString(R.string.backup_and_restore_contacts_title), ", ");
        includes = addIncludedContentType(includes, calendar, context.getString(R.string.backup_and_restore_calendars_title), ", ");
        return includes.isEmpty() ? "-" : includes;
    }

    /**
     * An unset flag returns the text unchanged. The first included type is added without the
     * divider, and each later one is joined after it.
     */
    private String addIncludedContentType(String initial, boolean value, String result, String divider) {
        if (!value) {
            return initial;
        } else if (initial.isEmpty()) {
            return result;
        } else {
            return initial + divider + result;
        }
    }

    private boolean isOnline() {
        return networkAvailability.available();
    }

}
