/*
 * Lets the user pick a target directory among remote files or team folders for a copy, move,
 * import or auto-upload-folder operation, and returns the chosen remote path as the activity
 * result. The operation parameters come from an injected repository. onCreate turns them into a
 * type strategy, a source strategy, a navigation view factory and a done-button strategy, then
 * builds the file browser view from them. Each time the browser finishes loading a directory, the
 * done-button strategy is checked off the main thread, and the button is enabled or disabled, with
 * a toast for some refusals. Parameters are written back on state save so a recreated activity can
 * rebuild itself.
 */
package com.belnonex.hidrive.activity.filebrowser;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewFactory;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.activity_result_handler.ImportEncryptionKeyActivityResultHandler;
import com.belnonex.hidrive.activity.encryption_key.EncryptionKeyActivity;
import com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImportModel;
import com.belnonex.hidrive.activity.filebrowser.clipboard_source.RemoteFilesSourceStrategy;
import com.belnonex.hidrive.activity.filebrowser.clipboard_source.SourceStrategy;
import com.belnonex.hidrive.activity.filebrowser.clipboard_source.TeamfolderFilesSourceStrategy;
import com.belnonex.hidrive.activity.filebrowser.clipboard_type.CopyTypeStrategy;
import com.belnonex.hidrive.activity.filebrowser.clipboard_type.ImportTypeStrategy;
import com.belnonex.hidrive.activity.filebrowser.clipboard_type.MoveTypeStrategy;
import com.belnonex.hidrive.activity.filebrowser.clipboard_type.TypeStrategy;
import com.belnonex.hidrive.activity.filebrowser.clipboard_type.UploadFolderTypeStrategy;
import com.belnonex.hidrive.activity.filebrowser.done_button_strategy.CopyOperationDoneButtonAvailabilityStrategy;
import com.belnonex.hidrive.activity.filebrowser.done_button_strategy.DoneButtonAvailabilityResult;
import com.belnonex.hidrive.activity.filebrowser.done_button_strategy.DoneButtonAvailabilityStrategy;
import com.belnonex.hidrive.activity.filebrowser.done_button_strategy.MoveOperationDoneButtonAvailabilityStrategy;
import com.belnonex.hidrive.activity.filebrowser.done_button_strategy.TeamFolderDoneButtonAvailabilityStrategy;
import com.belnonex.hidrive.activity.filebrowser.done_button_strategy.ValidDirectoryDoneButtonAvailabilityStrategy;
import com.belnonex.hidrive.activity.filebrowser.view.FileBrowserView;
import com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity;
import com.belnonex.hidrive.api.bll.file.transformation.public_file.LocalToTeamfolderFilePathTransformation;
import com.belnonex.hidrive.api.bll.file.transformation.remote_file.LocalToRemoteFilePathTransformation;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.activity.result_handler.CompositeActivityResultHandler;
import com.belnonex.hidrive.core.annotations.screens.PagedRemotePickerPublicFilesScreen;
import com.belnonex.hidrive.core.annotations.screens.PagedRemotePickerScreen;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.intent.OpenSettingsAction;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.encryption.KeyAlreadyImportedPredicate;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.belnonex.hidrive.repository.Repository;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.page.CommonPageParamsProvider;
import com.belnonex.hidrive.views.encryption.EncryptionInfoViewContainer;
import com.belnonex.hidrive.views.entity_view.screen.remote_picker.RemotePickerFileViewContainer;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;
import java.util.List;
import java.util.Objects;

import roboguice.RoboGuice;

public class RemoteTargetOperationsActivity extends BaseSpyableActivity implements RemotePickerFileViewContainer,
        EncryptionInfoViewContainer, NavigationViewContainer {

    /**
     * Extra key for the chosen remote path, set in onRemotePickerViewOkButtonClick and read back
     * by getResultPath.
     */
    private static final String RESULT_PATH = "RESULT_PATH";
    /**
     * Five-second display time used only for the toasts that explain why the done button was
     * refused.
     */
    private final Duration importantMessageDuration = new Duration.Seconds(5);
    @Inject
    @ToastMessage
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private Repository<RemoteTargetOperationsParams> remoteTargetOperationsParamsRepository;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileManager;
    @Inject
    private EncryptionManager encryptionManager;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> eventTracker;

    private SourceStrategy sourceStrategy;
    private TypeStrategy typeStrategy;
    private DoneButtonAvailabilityStrategy doneButtonAvailabilityStrategy;
    /**
     * Set in onCreate and read again by onSaveInstanceState and the done-button check; when
     * absent, the activity finishes and the strategy fields stay null.
     */
    private Optional<RemoteTargetOperationsParams> initialRemoteTargetOperationsParams;
    private EncryptionKeyImportModel encryptionKeyImportModel;
    /**
     * Holds the pending done-button checks so that onDestroy can drop them before their results
     * reach a destroyed view.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Last path for which a refusal toast was shown, so that reloading the same directory does not
     * repeat the toast.
     */
    private String currentPath;
    private FileBrowserView fileBrowserView;
    private NavigationViewFactory navigationViewFactory;
    private CompositeActivityResultHandler activityResultHandler;

    /**
     * Fills typeStrategy, doneButtonAvailabilityStrategy, sourceStrategy and navigationViewFactory
     * from the parameters, and must run before the file browser view is built. The type switch
     * comes first because both source strategies need typeStrategy.getPage(). Example: COPY from
     * TEAM_FOLDERS gives CopyTypeStrategy, a team-folder check wrapping the copy check with
     * LocalToTeamfolderFilePathTransformation, TeamfolderFilesSourceStrategy, and the public-files
     * picker factory.
     */
    private final ParamAction<RemoteTargetOperationsParams> parseInitialRemoteTargetOperationsParams = new ParamAction<RemoteTargetOperationsParams>() {
        @Override
        public void execute(RemoteTargetOperationsParams params) {
            switch (params.getType()) {
                case COPY:
                    typeStrategy = new CopyTypeStrategy();
                    doneButtonAvailabilityStrategy = new TeamFolderDoneButtonAvailabilityStrategy(
                            RemoteTargetOperationsActivity.this,
                            getLocalToRemotePathTransformation(params),
                            new CopyOperationDoneButtonAvailabilityStrategy(new KeyAlreadyImportedPredicate(encryptionManager),
                                    cachedRemoteFileManager,
                                    getLocalToRemotePathTransformation(params)));
                    break;
                case MOVE:
                    typeStrategy = new MoveTypeStrategy();
                    doneButtonAvailabilityStrategy = new TeamFolderDoneButtonAvailabilityStrategy(
                            RemoteTargetOperationsActivity.this,
                            getLocalToRemotePathTransformation(params),
                            new MoveOperationDoneButtonAvailabilityStrategy(new KeyAlreadyImportedPredicate(encryptionManager),
                                    cachedRemoteFileManager,
                                    getLocalToRemotePathTransformation(params)));
                    break;
                case IMPORT:
                    typeStrategy = new ImportTypeStrategy();
                    doneButtonAvailabilityStrategy = new TeamFolderDoneButtonAvailabilityStrategy(
                            RemoteTargetOperationsActivity.this,
                            getLocalToRemotePathTransformation(params),
                            new ValidDirectoryDoneButtonAvailabilityStrategy(cachedRemoteFileManager,
                                    getLocalToRemotePathTransformation(params)));
                    break;
                // Unlike the other three types, this check is not wrapped in the team-folder
                // strategy, so only directory validity decides.
                case AUTO_UPLOAD_FOLDER_PICKER:
                    typeStrategy = new UploadFolderTypeStrategy();
                    doneButtonAvailabilityStrategy = new ValidDirectoryDoneButtonAvailabilityStrategy(
                            cachedRemoteFileManager,
                            getLocalToRemotePathTransformation(params));
                    break;
                // A type without a case here fails fast instead of leaving the strategies null.
                default:
                    throw new RuntimeException("Unknown value " + params.getType());
            }

            switch (params.getSource()) {
                case REMOTE_FILES:
                    sourceStrategy = new RemoteFilesSourceStrategy(RemoteTargetOperationsActivity.this,
                            typeStrategy.getPage(),
                            eventTracker);
                    // The factory is looked up by qualifier annotation, so each source gets its
                    // own navigation view binding.
                    navigationViewFactory = getNavigationViewFactoryInstance(PagedRemotePickerScreen.class);
                    break;
                case TEAM_FOLDERS:
                    sourceStrategy = new TeamfolderFilesSourceStrategy(typeStrategy.getPage(),
                            eventTracker);
                    navigationViewFactory = getNavigationViewFactoryInstance(PagedRemotePickerPublicFilesScreen.class);
                    break;
                default:
                    throw new RuntimeException("Unknown value " + params.getSource());
            }
        }
    };

    public static Intent create(Context context) {
        return new Intent(context, RemoteTargetOperationsActivity.class);
    }

    /**
     * Reads the path stored under RESULT_PATH; it returns null when the result intent carries no
     * such extra, for example after a cancel.
     */
    public static String getResultPath(Intent data) {
        return data.getStringExtra(RESULT_PATH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens after super.onCreate and before any use of the injected fields, which
        // are null until this call.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        initialRemoteTargetOperationsParams = remoteTargetOperationsParamsRepository.read();

        // When there are no parameters, for example after the process was recreated without saved
        // ones, nothing can be built, so the activity finishes cancelled.
        if (initialRemoteTargetOperationsParams.isPresent()) {
            parseInitialRemoteTargetOperationsParams.execute(initialRemoteTargetOperationsParams.get());

            // Builds the view from the strategies chosen above. The OK button text and the header
            // come from the type strategy, and the header is based on the selected files.
            fileBrowserView = new FileBrowserView.Builder(this, navigationViewFactory, sourceStrategy.getFileNavigationViewFactory(this))
                    .setInitialPath(initialRemoteTargetOperationsParams.get().getInitialPath())
                    .setOkButtonText(typeStrategy.getButtonText(this))
                    .setHeaderText(typeStrategy.getTitle(initialRemoteTargetOperationsParams.get().getFileInfos(), this))
                    .build(this);

            setContentView(fileBrowserView);

            WindowWrapper window = new WindowWrapper(getWindow());
            window.setStatusBarColor((getStatusBarColor()));
            // Applies the wrapper's tap-jacking protection to this window.
            window.preventTapjackingVulnerability();
            // The manager is passed through a lambda rather than directly. The model is started
            // here so that a key import result, handled in onActivityResult, has a live model to
            // work with.
            encryptionKeyImportModel = new EncryptionKeyImportModel(encryptionManager,
                    () -> cachedRemoteFileManager);

            encryptionKeyImportModel.onStart();
            // Tracked only after parsing, because the page comes from the type strategy.
            trackPage();
        } else {
            finishBecauseActivityWasRestartedAndNoDataAvailable();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The browser view follows the activity lifecycle; onStop below stops it before the
        // superclass call, in reverse order to this start.
        fileBrowserView.onStart();
    }

    @Override
    protected void onStop() {
        fileBrowserView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void startQrScannerActivity() {
        // The camera permission is checked first. When it is granted, the QR scanner is started
        // for a result that reaches onActivityResult. When it is denied, a toast offers a Settings
        // action to open the app settings.
        PermissionsController.checkPermissionWithListener(this, new BasePermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                super.onPermissionGranted(response);
                startActivityForResult(new Intent(RemoteTargetOperationsActivity.this, QRScannerActivity.class), 9000);
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                super.onPermissionDenied(response);
                messageBuilderFactory
                        .create()
                        .setText(R.string.no_camera_permissions_granted)
                        .setAction(getString(R.string.settings), new OpenSettingsAction(RemoteTargetOperationsActivity.this))
                        .build(RemoteTargetOperationsActivity.this)
                        .show();
            }
        }, Manifest.permission.CAMERA);
    }

    @Override
    public void startEncryptionKeyActivity() {
        startActivity(new Intent(this, EncryptionKeyActivity.class));
    }

    private int getStatusBarColor() {
        return ContextCompat.getColor(this, R.color.remote_target_operations_status_bar_color);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writing the original parameters back lets onCreate find them again when the activity is
        // recreated.
        if (initialRemoteTargetOperationsParams.isPresent()) {
            remoteTargetOperationsParamsRepository.write(initialRemoteTargetOperationsParams.get());
        }
    }

    /**
     * Team folders use their own local-to-remote path mapping, and every other source uses the
     * remote-file one. A new instance is returned on each call.
     */
    private Transformation<String, String> getLocalToRemotePathTransformation(RemoteTargetOperationsParams remoteTargetOperationsParams) {
        return remoteTargetOperationsParams.getSource() == Source.TEAM_FOLDERS ?
                new LocalToTeamfolderFilePathTransformation() : new LocalToRemoteFilePathTransformation();
    }

    private void finishBecauseActivityWasRestartedAndNoDataAvailable() {
        setResult(RESULT_CANCELED);
        finish();
    }

    private NavigationViewFactory getNavigationViewFactoryInstance(Class<? extends Annotation> qualifier) {
        return RoboGuice.getInjector(this).getInstance(Key.get(NavigationViewFactory.class, qualifier));
    }

    /**
     * Maps each selected file's path to its local form through the source strategy, so the
     * done-button check compares it with the local path shown by the browser.
     */
    private List<String> getTransformedToLocalInitialFilePaths(RemoteTargetOperationsParams remoteTargetOperationsParams) {
        return Stream.of(remoteTargetOperationsParams.getFileInfos())
                .map(fileInfo -> sourceStrategy.convertToLocalPath(fileInfo.getPath()))
                .collect(Collectors.toList());
    }

    //region RemotePickerFileViewContainer

    @Override
    public void onRemotePickerFilesViewClicked(FileInfo fileInfo) {
        // Only directories are navigated into; taps on files do nothing on this screen.
        if (fileInfo.isDirectory()) {
            fileBrowserView.goToDir(sourceStrategy.convertToLocalPath(fileInfo.getPath()));
        }
    }

    @Override
    public void onRemotePickerViewPathChanged(String newPath) {
    }

    @Override
    public void onRemotePickerViewContentChanged(EntityViewDisplayBundle newViewState) {
        fileBrowserView.applyEntityViewDisplayParams(newViewState);
    }

    /**
     * Runs the done-button strategy on an IO thread and applies its result on the main thread.
     * Without parameters, the result is FAILED_INITIAL_PATH, which only disables the button.
     */
    private void changeDoneButtonAvailabilityOnDirectoryChange(String path) {
        compositeDisposable.add(
                Single.just(initialRemoteTargetOperationsParams.isPresent())
                        .flatMap(isValidParams -> {
                                    if (isValidParams) {
                                        return doneButtonAvailabilityStrategy.enabled(getTransformedToLocalInitialFilePaths(initialRemoteTargetOperationsParams.get()), path);
                                    } else {
                                        return Single.just(DoneButtonAvailabilityResult.FAILED_INITIAL_PATH);
                                    }
                                }
                        )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (result == DoneButtonAvailabilityResult.ENABLED) {
                                fileBrowserView.enableButton();
                            } else {
                                // Only these three refusals get a toast; any other non-enabled
                                // result just disables the button.
                                if ((result == DoneButtonAvailabilityResult.FAILED_ENCRYPTED_TO_NON_ENCRYPTED ||
                                        result == DoneButtonAvailabilityResult.FAILED_NON_ENCRYPTED_TO_ENCRYPTED ||
                                        result == DoneButtonAvailabilityResult.FAILED_READ_ONLY_FOLDER)) {

                                    // Example: landing on /a with a read-only refusal shows the
                                    // toast and stores /a. Reloading /a disables the button
                                    // silently, and moving on to /b shows the toast again.
                                    if (!Objects.equals(currentPath, path)) {
                                        currentPath = path;
                                        messageBuilderFactory.create()
                                                .setText(getFailedDoneButtonAvailabilityText(initialRemoteTargetOperationsParams.get().getType(), result))
                                                .setDuration(importantMessageDuration)
                                                .build(this)
                                                .show();
                                    }
                                }
                                // The button is disabled on every non-enabled result, whether or
                                // not a toast was shown.
                                fileBrowserView.disableButton();
                            }
                        })
        );
    }

    @Override
    public void onRemotePickerViewOkButtonClick(String path) {
        Intent resultIntent = new Intent();
        // The same converted remote path is put under both keys; only RESULT_PATH is read by
        // getResultPath.
        resultIntent.putExtra("RESULT_URI", sourceStrategy.convertToRemotePath(path));
        resultIntent.putExtra(RESULT_PATH, sourceStrategy.convertToRemotePath(path));
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onRemotePickerViewCancelButtonClick() {
        finish();
    }

    @Override
    public void onRemotePickerViewContentLoaded(String path) {
        // Each finished load triggers a new asynchronous availability check for that directory.
        changeDoneButtonAvailabilityOnDirectoryChange(path);
    }

    @Override
    public void onRemotePickerViewStartContentLoading() {
        // The button stays disabled while a directory loads, until the check started by
        // onRemotePickerViewContentLoaded enables it.
        fileBrowserView.disableButton();
    }

    public enum Source {
        REMOTE_FILES,
        TEAM_FOLDERS
    }

    public enum Type {
        COPY,
        MOVE,
        IMPORT,
        AUTO_UPLOAD_FOLDER_PICKER
    }

    /**
     * Chooses the refusal text from the operation type and the result. Copy and move have their
     * own encryption messages. Every branch of their inner switches returns, so no case falls
     * through to the next type. Import, auto-upload and any other type only name the read-only
     * case and otherwise show the generic error.
     */
    public String getFailedDoneButtonAvailabilityText(Type type, DoneButtonAvailabilityResult result) {
        switch (type) {
            case COPY:
                switch (result) {
                    case FAILED_ENCRYPTED_TO_NON_ENCRYPTED:
                        return getString(R.string.copy_to_non_encrypted_unsuported);
                    case FAILED_NON_ENCRYPTED_TO_ENCRYPTED:
                        return getString(R.string.copy_to_ecnrypted_folder_is_not_supported);
                    case FAILED_READ_ONLY_FOLDER:
                        return getString(R.string.write_permission_msg);
                    default:
                        return getString(R.string.unknown_exception);
                }
            case MOVE:
                switch (result) {
                    case FAILED_ENCRYPTED_TO_NON_ENCRYPTED:
                        return getString(R.string.move_to_non_encrypted_unsuported);
                    case FAILED_NON_ENCRYPTED_TO_ENCRYPTED:
                        return getString(R.string.move_to_ecnrypted_folder_is_not_supported);
                    case FAILED_READ_ONLY_FOLDER:
                        return getString(R.string.write_permission_msg);
                    default:
                        return getString(R.string.unknown_exception);
                }
            case IMPORT:
            case AUTO_UPLOAD_FOLDER_PICKER:
            default:
                if (result == DoneButtonAvailabilityResult.FAILED_READ_ONLY_FOLDER) {
                    return getString(R.string.write_permission_msg);
                } else {
                    return getString(R.string.unknown_exception);
                }
        }
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The browser view is started again before the result is handled.
        fileBrowserView.onStart();
        super.onActivityResult(requestCode, resultCode, data);
        // The handler is rebuilt on every result so that it wraps the current
        // encryptionKeyImportModel.
        createResultHandler();
        activityResultHandler.handleResult(this, requestCode, resultCode, data);
    }

    private void createResultHandler() {
        // The composite holds a single handler, which passes key import results to the import
        // model.
        activityResultHandler = new CompositeActivityResultHandler(new ImportEncryptionKeyActivityResultHandler(encryptionKeyImportModel));
    }

    private void trackPage() {
        // The page parameters come from CommonPageParamsProvider, built with this activity.
        eventTracker.trackPage(typeStrategy.getPage().withParams(new CommonPageParamsProvider(this)));
    }

    /**
     * A forced logout closes this screen too.
     */
    @Override
    protected boolean canLogout() {
        // Returning true allows this screen to be closed on logout.
        return true;
    }
}
