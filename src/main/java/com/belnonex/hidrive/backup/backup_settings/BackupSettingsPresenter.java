/*
 * Mediates the backup settings screen between its view and two models: an automatic backup model
 * and a manual backup model. onViewCreated subscribes to both models' state and error streams,
 * delivers them on the main thread and asks the manual model for a preview. onViewDestroyed saves
 * the automatic settings, stops the manual model and disposes the subscriptions. Name and content
 * toggles are written to both models, while period and connection type go only to the automatic
 * one. Each content toggle first goes through a runtime permission request, and loaded previews
 * become per-category count and size labels plus a total.
 */
package com.belnonex.hidrive.backup.backup_settings;

import android.Manifest;
import android.content.Context;

import com.syvera.automatic_backup.AutomaticBackupModel;
import com.syvera.automatic_backup.BackupPeriod;
import com.syvera.automatic_backup.ConnectionType;
import com.syvera.automatic_backup.NoGooglePlayServicesException;
import com.syvera.general.exceptions.AllPermissionsDeniedBackupException;
import com.syvera.general.exceptions.LowAccountStorageBackupException;
import com.syvera.general.exceptions.LowBatteryLevelBackupException;
import com.syvera.general.exceptions.LowDeviceSpaceBackupException;
import com.syvera.general.exceptions.NoWifiAvailableBackupException;
import com.syvera.manual_backup_model.ManualBackupModel;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.backup.exceptions.BackupExceptionMessageFactory;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;

import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;
import de.belnonex.backupsdk.Backup.Models.ItemsMetaData;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class BackupSettingsPresenter implements BackupSettingsScreen.Presenter {

    /**
     * Permission names are grouped below into write-then-read pairs per content type. Calendar
     * access adds account access as well.
     */
    private static final String READ_STORAGE_PERMISSION = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE_STORAGE_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ_CONTACTS_PERMISSION = Manifest.permission.READ_CONTACTS;
    private static final String WRITE_CONTACTS_PERMISSION = Manifest.permission.WRITE_CONTACTS;
    private static final String READ_CALENDAR_PERMISSION = Manifest.permission.READ_CALENDAR;
    private static final String WRITE_CALENDAR_PERMISSION = Manifest.permission.WRITE_CALENDAR;
    private static final String GET_ACCOUNTS_PERMISSION = Manifest.permission.GET_ACCOUNTS;

    private final BackupSettingsScreen.View view;
    private final AutomaticBackupModel automaticBackupModel;
    private final ManualBackupModel manualBackupModel;

    @Inject
    private BackupExceptionMessageFactory backupExceptionMessageFactory;
    /**
     * Formats a count followed by a size in parentheses. For example, a count of 12 and a size
     * string s give "12(" + s + ")".
     */
    private final String SIZE_FORMAT = "%s(%s)";
    private final Context context;
    /**
     * Holds the four subscriptions made in onViewCreated. The field shares its type's name, so
     * inside this class the identifier refers to the field. clear in onViewDestroyed disposes them
     * but leaves the container usable.
     */
    private CompositeDisposable CompositeDisposable = new CompositeDisposable();

    public BackupSettingsPresenter(BackupSettingsScreen.View view, AutomaticBackupModel automaticBackupModel,
                                   ManualBackupModel manualBackupModel) {
        // The application context is obtained first because the RoboGuice injector is looked up
        // from it. Member injection then fills backupExceptionMessageFactory, which handleError
        // and nothing else relies on.
        context = AppContextWrapper.create().getContext();
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.view = view;
        this.automaticBackupModel = automaticBackupModel;
        this.manualBackupModel = manualBackupModel;
    }

    @Override
    public void onViewCreated() {
        // Each stream is subscribed on the io scheduler and observed on the Android main thread,
        // because every consumer touches the view.
        CompositeDisposable.addAll(automaticBackupModel.stateObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<AutomaticBackupModel.State>() {
                            @Override
                            public void accept(AutomaticBackupModel.State state) throws Exception {
                                applyViewState(state);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                view.showMessage(throwable.getMessage());
                            }
                        }
                ),
                automaticBackupModel.errorObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (throwable) -> {
                                    // Only a missing Play Services error gets a dedicated message
                                    // here. Any other value emitted on this stream is ignored, and
                                    // only a terminal error of the stream itself reaches
                                    // showMessage.
                                    if (throwable instanceof NoGooglePlayServicesException) {
                                        view.showErrorMessageThereAreNoPlayServices();
                                    }
                                },
                                (throwable) -> view.showMessage(throwable.getMessage())
                        ),
                manualBackupModel.getStateObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((state) -> render(state)),
                manualBackupModel.getErrorObservable()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((error) -> handleError(error))
        );
        // The manual model is started before the first preview request. The preview is asked for
        // with true here and asked for again with false from render when the model reports
        // NotAllNecessaryPermissionsGranted.
        manualBackupModel.onCreate();
        manualBackupModel.loadBackupPreview(true);
    }

    @Override
    public void onViewDestroyed() {
        // The automatic settings are saved before the manual model is destroyed and the
        // subscriptions are cleared. Any state emitted during teardown can therefore still reach
        // the view.
        automaticBackupModel.saveSettings();
        manualBackupModel.onDestroy();
        CompositeDisposable.clear();
    }

    @Override
    public void onBackupNameChanged(String newBackupName) {
        // An invalid name leaves both models and the view's name unchanged and only shows the
        // empty-name error.
        BackupNameValidator backupNameValidator = new BackupNameValidator();
        if (backupNameValidator.isValid(newBackupName)) {
            automaticBackupModel.setBackupName(newBackupName);
            manualBackupModel.setBackupName(newBackupName);
            view.setBackupName(newBackupName);
        } else {
            view.showEmptyBackupNameErrorMessage();
        }
    }

    @Override
    public void onPhotosStateChanged(boolean photosEnabled) {
        // On grant, both models get the requested value. On denial, both are forced to false
        // whatever was requested; for example, enabling photos and then denying storage access
        // leaves images off in both. The same pattern holds for videos, audios, contacts and
        // calendars.
        requestExternalStoragePermissions(getPermissionListener(
                () -> {
                    automaticBackupModel.setPhotosState(photosEnabled);
                    manualBackupModel.setImagesState(photosEnabled);
                },
                () -> {
                    automaticBackupModel.setPhotosState(false);
                    manualBackupModel.setImagesState(false);
                }));
    }

    @Override
    public void onVideosStateChanged(boolean videosEnabled) {
        requestExternalStoragePermissions(getPermissionListener(
                () -> {
                    automaticBackupModel.setVideosState(videosEnabled);
                    manualBackupModel.setVideosState(videosEnabled);
                },
                () -> {
                    automaticBackupModel.setVideosState(false);
                    manualBackupModel.setVideosState(false);
                }));
    }

    @Override
    public void onAudiosStateChanged(boolean audiosEnabled) {
        requestExternalStoragePermissions(getPermissionListener(
                () -> {
                    automaticBackupModel.setAudiosState(audiosEnabled);
                    manualBackupModel.setAudiosState(audiosEnabled);
                },
                () -> {
                    automaticBackupModel.setAudiosState(false);
                    manualBackupModel.setAudiosState(false);
                }));
    }

    @Override
    public void onContactsStateChanged(boolean contactsEnabled) {
        requestContactsPermissions(getPermissionListener(
                () -> {
                    automaticBackupModel.setContactsState(contactsEnabled);
                    manualBackupModel.setContactsState(contactsEnabled);
                },
                () -> {
                    automaticBackupModel.setContactsState(false);
                    manualBackupModel.setContactsState(false);
                }));
    }

    @Override
    public void onCalendarsStateChanged(boolean calendarEnabled) {
        // Calendar toggling asks for three permissions, calendar write and read plus account
        // access, through the same listener.
        requestCalendarsPermissions(getPermissionListener(
                () -> {
                    automaticBackupModel.setCalendarsState(calendarEnabled);
                    manualBackupModel.setCalendarState(calendarEnabled);
                },
                () -> {
                    automaticBackupModel.setCalendarsState(false);
                    manualBackupModel.setCalendarState(false);
                }));
    }

    @Override
    public void onRemoveDeletedFilesStateChanged(Boolean deletedFilesAreRemoved) {
        // The screen speaks of removing deleted files while the models store whether to keep them,
        // so the flag is inverted: true from the view means keep is false. A null argument throws
        // NullPointerException on unboxing.
        automaticBackupModel.setKeepDeletedFiles(!deletedFilesAreRemoved);
        manualBackupModel.setKeepDeletedFiles(!deletedFilesAreRemoved);
    }

    @Override
    public void onBackupPeriodChanged(String backupPeriod) {
        // valueOf requires the string to match a BackupPeriod constant name exactly; any other
        // text throws IllegalArgumentException. The same rule applies to the connection type
        // below.
        automaticBackupModel.setBackupPeriod(BackupPeriod.valueOf(backupPeriod));
    }

    @Override
    public void onConnectionTypeChanged(String connectionType) {
        automaticBackupModel.setConnectionType(ConnectionType.valueOf(connectionType));
    }

    @Override
    public void onCreateBackupClicked(boolean showMessageForRetryOption) {
        manualBackupModel.createBackup(showMessageForRetryOption);
    }

    @Override
    public void onUpgradeAccountTariffClicked() {
        view.showUpgradeTariffPage();
    }

    /**
     * The automatic model's state sets the name, the five content toggles, the period and the
     * connection type. updateView also sets the content toggles, so whichever stream emits last
     * decides their on-screen state.
     */
    private void applyViewState(AutomaticBackupModel.State state) {
        view.setBackupName(state.automaticBackup.getBackupName());
        view.configurePhotos(state.automaticBackup.getIncludePhotos());
        view.configureVideos(state.automaticBackup.getIncludeVideos());
        view.configureAudios(state.automaticBackup.getIncludeAudios());
        view.configureContacts(state.automaticBackup.getIncludeContacts());
        view.configureCalendar(state.automaticBackup.getIncludeCalendar());
        view.setBackupPeriod(state.automaticBackup.getBackupPeriod());
        view.setConnectionType(state.automaticBackup.getConnectionType());
    }

    private void render(ManualBackupModel.State state) {
        // The progress dialog shows only while the state is Loading; every other state hides it
        // before the state-specific handling below.
        if (state instanceof ManualBackupModel.State.Loading) {
            view.showProgressDialog();
        } else {
            view.hideProgressDialog();
        }
        if (state instanceof ManualBackupModel.State.BackupPreviewLoaded) {
            updateView((ManualBackupModel.State.BackupPreviewLoaded) state);
        } else if (state instanceof ManualBackupModel.State.BackupStarted) {
            view.navigateToBackupAndRestoreFragment();
        } else if (state instanceof ManualBackupModel.State.NotAllNecessaryPermissionsGranted) {
            // When the state reports that not every permission is granted, the preview is
            // requested again with false. States other than the three handled here change nothing
            // beyond the progress dialog.
            manualBackupModel.loadBackupPreview(false);
        }
    }

    /**
     * Per-category labels come from the preview's task list, while toggles come from the manual
     * settings. The start button is enabled or shown only when the enabled categories add up to a
     * nonzero byte count.
     */
    private void updateView(ManualBackupModel.State.BackupPreviewLoaded state) {
        long totalBackupSize = getTotalBackupSize(state.getBackupPreview(), state.getBackupSettings());
        view.setTotalSize(HiDriveSpecificStringUtils.getSizeInString(totalBackupSize, context));
        view.configureStartBackupButton(totalBackupSize != 0);
        view.configureImagesItem(getSizeFormat(state.getBackupPreview().taskList.imagesMetaData));
        view.configurePhotos(state.getBackupSettings().images);
        view.configureVideosItem(getSizeFormat(state.getBackupPreview().taskList.videosMetaData));
        view.configureVideos(state.getBackupSettings().videos);
        view.configureAudiosItem(getSizeFormat(state.getBackupPreview().taskList.audiosMetaData));
        view.configureAudios(state.getBackupSettings().audios);
        view.configureContactsItem(getSizeFormat(state.getBackupPreview().taskList.contactsMetaData));
        view.configureCalendarItem(getSizeFormat(state.getBackupPreview().taskList.calendarsMetaData));
        view.configureContacts(state.getBackupSettings().contacts);
        view.configureCalendar(state.getBackupSettings().calendars);
    }

    /**
     * A null metadata entry counts as zero items and zero bytes, giving "0(" plus the formatted
     * zero size and ")". The ItemsMetaData overload below does the same for the other metadata
     * type.
     */
    private String getSizeFormat(MediaMetaData mediaMetaData) {
        int count = mediaMetaData != null ? mediaMetaData.count : 0;
        long size = mediaMetaData != null ? mediaMetaData.bytes : 0;

        return String.format(SIZE_FORMAT, count, HiDriveSpecificStringUtils.getSizeInString(size, context));
    }

    private String getSizeFormat(ItemsMetaData itemsMetaData) {
        int count = itemsMetaData != null ? itemsMetaData.count : 0;
        long size = itemsMetaData != null ? itemsMetaData.bytes : 0;

        return String.format(SIZE_FORMAT, count, HiDriveSpecificStringUtils.getSizeInString(size, context));
    }

    /**
     * Adds the byte sizes of the categories that are enabled and have non-null metadata. For
     * example, with images enabled at 1000 bytes, videos disabled at 5000 bytes and audios enabled
     * with null metadata, the total is 1000.
     */
    private long getTotalBackupSize(Backup backup, BackupSettings backupSettings) {
        long totalSize = 0;
        boolean isImagesEnabled = backupSettings.images;
        boolean isVideosEnabled = backupSettings.videos;
        boolean isContactsEnabled = backupSettings.contacts;
        boolean isCalendarsEnabled = backupSettings.calendars;
        totalSize += (backupSettings.audios && backup.taskList.audiosMetaData != null)
                ? backup.taskList.audiosMetaData.bytes
                : 0;

        totalSize += (isContactsEnabled && backup.taskList.contactsMetaData != null)
                ? backup.taskList.contactsMetaData.bytes
                : 0;
        totalSize += (isVideosEnabled && backup.taskList.videosMetaData != null)
                ? backup.taskList.videosMetaData.bytes
                : 0;
        totalSize += (isImagesEnabled && backup.taskList.imagesMetaData != null)
                ? backup.taskList.imagesMetaData.bytes
                : 0;
        totalSize += (isCalendarsEnabled && backup.taskList.calendarsMetaData != null)
                ? backup.taskList.calendarsMetaData.bytes
                : 0;
        return totalSize;
    }

    /**
     * Known backup exceptions map to dedicated dialogs. All permissions being denied shows a
     * message and also tells the view. Anything else is turned into text by the injected message
     * factory.
     */
    private void handleError(Throwable error) {
        if (error instanceof AllPermissionsDeniedBackupException) {
            view.showMessage(context.getString(R.string.all_permissions_are_denied));
            view.permissionDenied();
        } else if (error instanceof LowAccountStorageBackupException) {
            view.showNoEnoughSpaceForBackupDialog();
        } else if (error instanceof LowBatteryLevelBackupException) {
            view.showLowBatteryLevelDialog();
        } else if (error instanceof LowDeviceSpaceBackupException) {
            view.showNoFreeDeviceSpaceDialog();
        } else if (error instanceof NoWifiAvailableBackupException) {
            view.showOnlyMobileNetworkAvailableDialog();
        } else {
            view.showMessage(backupExceptionMessageFactory.create(error));
        }
    }

    private void requestExternalStoragePermissions(MultiPermissionsListener permissionListener) {
        view.requestPermissions(permissionListener, WRITE_STORAGE_PERMISSION, READ_STORAGE_PERMISSION);
    }

    private void requestContactsPermissions(MultiPermissionsListener permissionListener) {
        view.requestPermissions(permissionListener, WRITE_CONTACTS_PERMISSION, READ_CONTACTS_PERMISSION);
    }

    private void requestCalendarsPermissions(MultiPermissionsListener permissionListener) {
        view.requestPermissions(permissionListener, WRITE_CALENDAR_PERMISSION, READ_CALENDAR_PERMISSION, GET_ACCOUNTS_PERMISSION);
    }

    /**
     * Adapts the two Actions to the permission listener. Exactly one of them runs, depending on
     * whether the request was granted or denied.
     */
    private MultiPermissionsListener getPermissionListener(Action permissionGranted,
                                                           Action permissionDenied) {
        return new MultiPermissionsListener() {
            @Override
            public void onPermissionGranted() {
                permissionGranted.execute();
            }

            @Override
            public void onPermissionDeny() {
                permissionDenied.execute();
            }
        };
    }

}
