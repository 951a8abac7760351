/*
 * Drives the contextual action bar shown while remote files are selected. handleToolbarClick
 * routes each toolbar item to a delete, download, favorite, share, move, copy, rename, open-with
 * or send-to flow over the current selection. The selection, the current path and view refreshes
 * come from an optional CABControllerListener, and command start and finish are reported to a
 * CABCommandControllerListener. Several flows span steps joined by activity results: a click
 * starts a chooser or picker with a request code, and the lifecycle listener's onActivityResult
 * resumes the flow, reading the selection again at that point. Remote work runs on the Clipboard
 * singleton, on Rx io threads observed on the main thread, or as background jobs in
 * filesLoadingModel, while a shared lock dialog covers the screen.
 */
package com.belnonex.hidrive.activity.selectmode.controllers;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.annimon.stream.Stream;
import com.sellalin.zuzik.navigationview.file.PathUtils;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.EditShareDialogWrapper;
import com.belnonex.hidrive.activity.clipboard.ClipboardHandler;
import com.belnonex.hidrive.activity.clipboard.CommandListenerDecorator;
import com.belnonex.hidrive.activity.clipboard.RemoteChooserActivity;
import com.belnonex.hidrive.activity.download.DownloadType;
import com.belnonex.hidrive.activity.download.bottom_sheet.DownloadBottomSheetWrapper;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsActivity;
import com.belnonex.hidrive.activity.filebrowser.RemoteTargetOperationsParams;
import com.belnonex.hidrive.activity.selectmode.CABCommandControllerListener;
import com.belnonex.hidrive.activity.selectmode.CABCommandControllerListenerNullObject;
import com.belnonex.hidrive.activity.selectmode.controllers.dangerous_operation.AutoUploadToolbarDangerousOperationHandler;
import com.belnonex.hidrive.activity.selectmode.controllers.listener.BaseCABControllerBackgroundJobActivityListener;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.encrypting.DefaultOrEncryptedGetFileGatewayFactory;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.EntityProviderFactory;
import com.belnonex.hidrive.bll.FileInfoOpenController;
import com.belnonex.hidrive.bll.cached_file_provider.FileInfoCachedFileProvider;
import com.belnonex.hidrive.bll.clipboard.Clipboard;
import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.bll.sharelink.ShareLinkDeleter;
import com.belnonex.hidrive.cameraupload.base.CameraUploadActivationController;
import com.belnonex.hidrive.cameraupload.listener.NullCameraActivationListener;
import com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.bll.file.archive.DownloadArchiveGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.base.BaseUtils;
import com.belnonex.hidrive.core.base.spyableactivity.BasicActivityLifecycleListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.IClipboardListener;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommand;
import com.belnonex.hidrive.core.bll.clipboard.interfaces.ICommandListener;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.exception.TryCatchExceptionHandler;
import com.belnonex.hidrive.core.intent.OpenSettingsAction;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.TimeSkippableActionExecutor;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.FavoritesControllerListener;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.SynchronizedLocalMedia;
import com.belnonex.hidrive.core.manager.interfaces.ThumbnailCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.notification.DisplayNotificationActionFactory;
import com.belnonex.hidrive.core.oauth.OAuthPreferenceManager;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.predicate.hidrivesdk.ForbiddenApiExceptionPredicate;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.SingleMediaScanner;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.rx.IoToMainCompletableTransformer;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItemType;
import com.belnonex.hidrive.dialogs.stylized.overwrite_file_dialog.OverwriteDialogsWrapper;
import com.belnonex.hidrive.dialogs.stylized.tracking.DeleteFilesEventTracker;
import com.belnonex.hidrive.dialogs.stylized.tracking.NullDeleteFilesEventTracker;
import com.belnonex.hidrive.dialogs.wrappers.ChooseShareDeleteDialogWrapper;
import com.belnonex.hidrive.dialogs.wrappers.DeleteFilesDialogWrapper;
import com.belnonex.hidrive.dialogs.wrappers.RenameDialogWrapper;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.encryption.TopLevelEncryptionFolderPredicate;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.manager.FileFavoriteStatusChangedListener;
import com.belnonex.hidrive.manager.download.DownloadFileManager;
import com.belnonex.hidrive.manager.download.DownloadManager;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.repository.Repository;
import com.belnonex.hidrive.repository.ShareLinkEntityRepository;
import com.belnonex.hidrive.tracking.deletion_chooser.DeletionChooserEventTracker;
import com.belnonex.hidrive.tracking.deletion_chooser.NullDeletionChooserEventTracker;
import com.belnonex.hidrive.upload.BackgroundJobFactory;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.utils.notifications.NotificationBuilder;
import com.belnonex.hidrive.views.LockProgressDialog;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemTransformation;
import com.belnonex.hidrive.views.progress_bar_type.ProgressBarType;
import com.belnonex.hidrive.views.progress_bar_type.transformation.ClipboardCommandToProgressBarTypeTransformation;
import com.belnonex.hidrive.views.share.file.ShareFileBottomSheetWrapper;
import com.belnonex.hidrive.views.share_edit.EditShareLinkViewListener;
import com.belnonex.hidrive.views.uploadstatus.UploadMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class BaseCABController implements IClipboardListener {

    private static final String TAG = "BaseCABController";
    /**
     * Starts as a null object, so the onCommandStart and onCommandFinish calls below need no null
     * check until setCommandControllerListener supplies a real listener.
     */
    protected CABCommandControllerListener commandControllerListener = new CABCommandControllerListenerNullObject();
    /**
     * Request code for the system folder picker opened when selected files are downloaded; its
     * result is handled by the OPEN_DOCUMENT_TREE case of onActivityResult.
     */
    private final int OPEN_DOCUMENT_TREE = 42;
    /**
     * Request codes for RemoteTargetOperationsActivity. They are distinct from the literal codes
     * 106 and 107, which belong to the move and copy choosers that run first.
     */
    private static final int MOVE_ACTIVITY_REQUEST = 10;
    private static final int COPY_ACTIVITY_REQUEST = 11;
    /**
     * Handled in onActivityResult exactly like downloadAppSelectedAction: the DownloadType extra
     * picks how the selection is downloaded.
     */
    private static final int ON_DOWNLOAD = 102;
    /**
     * Request code for the folder picker used by the download-current-folder flow, which builds a
     * ZIP job for the listener's current path.
     */
    private static final int DOWNLOAD_FOLDER_LOCALLY = 105;
    /**
     * Chunk size handed to every DefaultOrEncryptedGetFileGatewayFactory built in this class, both
     * for the DownloadManager and for background download jobs.
     */
    private static final int CHUNK_SIZE = 1024;
    /**
     * Longer display time, used by the empty-selection warning and both storage-permission-denied
     * messages.
     */
    private final Duration importantMessageDuration = new Duration.Seconds(5);

    @Inject
    private DisplayNotificationActionFactory displayNotificationActionFactory;
    @Inject
    private ThumbnailCacheManager<FileInfo> thumbnailCacheManager;
    /**
     * Filled lazily from the Clipboard singleton in registerForClipboard. Paste, copy, move,
     * rename and delete all dereference it, so registerForClipboard has to run before any of those
     * flows.
     */
    protected Clipboard clipboard;
    @Inject
    private CacheManager cacheManager;
    @Default
    @Inject
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private LocalizedErrorMessageFactory localizedErrorMessageFactory;
    /**
     * Read only through noInternetConnection, which gates delete, move, copy, rename, share and
     * uncached downloads.
     */
    @Network
    @Inject
    private Availability networkAvailability;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private ClipboardProcessingPredicate clipboardProcessingPredicate;
    @Inject
    private FileCacheManager fileCacheManager;
    @Inject
    private IShareLinksManager shareLinksManager;
    /**
     * Carries the operation type, source, start path and files to RemoteTargetOperationsActivity.
     * It is written just before that activity is started, because the intent itself carries none
     * of these.
     */
    @Inject
    private Repository<RemoteTargetOperationsParams> remoteTargetOperationsParamsRepository;
    @Inject
    private ShareLinkEntityRepository shareLinkEntityRepository;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private EntityProviderFactory entityProviderFactory;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private SynchronizedLocalMedia localMedia;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    /**
     * Wraps the rename call, so that an exception thrown while starting the clipboard rename goes
     * to this handler instead of escaping the dialog callback.
     */
    @Inject
    private TryCatchExceptionHandler exceptionHandler;
    @Inject
    @UploadMessage
    private MessageBuilderFactory uploadMessageBuilderFactory;
    @Inject
    private OAuthPreferenceManager oAuthPreferenceManager;

    /**
     * True between onStart or onResume and onStop or onSaveInstanceState. Bottom sheets and the
     * share menu are shown only while it is true, since showing fragments after state is saved is
     * not allowed.
     */
    private boolean isActivityStarted;

    /**
     * Decides whether a toolbar action touches the camera auto-upload folder. onToolbarItemClick
     * and onDeleteBtnClicked both consult it.
     */
    private AutoUploadToolbarDangerousOperationHandler toolbarDangerousOperationHandler;
    protected BaseSpyableActivity activity;
    private final FileInfoOpenController fileInfoOpenController;

    /**
     * Absent until setCabControllerListener is called with a non-null listener. Every selection
     * read and view callback goes through it, and when it is absent they are logged and dropped.
     */
    protected Optional<CABControllerListener> listener = Optional.absent();
    protected DownloadFileManager downloadFileManager;
    /**
     * Intent of the external app the user picked for a single-file download. processDownloadedFile
     * opens the file with it once downloadContent completes, and does nothing while it is null.
     */
    protected Intent externalAppIntent;
    /**
     * Shared by every background download job started here. It gets the activity on onStart and is
     * detached on onStop, so job progress reaches only a visible activity.
     */
    private BaseCABControllerBackgroundJobActivityListener downloadTaskListener;
    /**
     * Remembers a share link created asynchronously, so its share menu can be shown later from
     * onStart if the activity was not started when creation finished.
     */
    private ShareLinkBottomSheetWrapperStateBundle shareLinkBottomSheetWrapperStateBundle
            = new ShareLinkBottomSheetWrapperStateBundle();

    private final EditShareDialogWrapper editShareDialogWrapper;
    /**
     * One dialog shared by every lockScreen and unlockScreen call. A flow that locks must reach
     * unlockScreen on every success and error path, or the screen stays blocked.
     */
    private final LockProgressDialog lockProgressDialog = new LockProgressDialog();
    /**
     * Download and share clicks each pass through their own executor instance, so throttling one
     * kind of click has no effect on the other.
     */
    private final TimeSkippableActionExecutor skippableDownloadExecutor = new TimeSkippableActionExecutor();
    private final TimeSkippableActionExecutor skippableShareExecutor = new TimeSkippableActionExecutor();
    private DeleteFilesEventTracker deleteFilesEventTracker;
    private DeletionChooserEventTracker deletionChooserEventTracker;
    /**
     * Kept in a field only so the lifecycle listener can forward onStart and onStop to the bottom
     * sheet currently shown; it is null until the first single-file download prompt.
     */
    private DownloadBottomSheetWrapper downloadBottomSheetWrapper;
    /**
     * Called by the download bottom sheet when the user picks a target. It mirrors the ON_DOWNLOAD
     * result case.
     */
    private ParamAction<Intent> downloadAppSelectedAction = new ParamAction<Intent>() {

        @Override
        public void execute(Intent intent) {
            // The type extra is removed before the intent is stored, so externalAppIntent keeps
            // only what the chosen app needs; a missing extra gives a null type, which
            // onDownloadAppSelected ignores.
            DownloadType type = (DownloadType) intent.getSerializableExtra("DOWNLOAD_TYPE");
            intent.removeExtra("DOWNLOAD_TYPE");
            externalAppIntent = intent;
            onDownloadAppSelected(type, getSelectedFiles());
        }
    };

    /**
     * Receives results of toggleFavorites started in onAddSelectedFilesToFavoriteAllowed, which
     * locked the screen; each path here therefore unlocks it.
     */
    private final FavoritesControllerListener favoritesControllerListener = new FavoritesControllerListener() {
        @Override
        public void onStatusChanged() {
            unlockScreenAndCloseSelectMode();
        }

        @Override
        public void onFilesAddedSuccessfully(int amountOfAddedFiles) {
            // The resource string is formatted with the number of files added, for example 3,
            // before being shown.
            messageBuilderFactory
                    .create()
                    .setText(String.format(activity.getResources().getString(R.string.files_made_offline_available), amountOfAddedFiles))
                    .build(activity)
                    .show();
        }

        // On failure only the lock is released; select mode stays open so the user keeps the
        // selection.
        @Override
        public void onError(Throwable error) {
            unlockScreen();
        }
    };

    /**
     * Receives the hosting activity's callbacks once registerActivityLifecycleListener has run.
     * Its onActivityResult resumes every multi-step flow started with startActivityForResult in
     * this class.
     */
    private final BasicActivityLifecycleListener basicActivityLifecycleListener = new BasicActivityLifecycleListener() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(requestCode, resultCode, intent);
            // Each case below re-reads the selection through getSelectedFiles, so the flows rely
            // on the selection surviving the round trip to the other activity.
            switch (requestCode) {
                // Move chooser result from onMoveBtnClicked. The chosen item is turned into a
                // Source, and the actual move target screen is opened next. 107 is the copy
                // counterpart.
                case 106:
                    RemoteChooserActivity.parseActivityResult(intent, resultCode,
                            type -> showMoveNewClipboardActivity(new ChooserItemTransformation().transform(type)));
                    break;
                case 107:
                    RemoteChooserActivity.parseActivityResult(intent, resultCode,
                            type -> showCopyNewClipboardActivity(new ChooserItemTransformation().transform(type)));
                    break;
                // Any result other than cancel counts as a confirmed target. RESULT_URI in the
                // intent is the destination folder path given to paste.
                case MOVE_ACTIVITY_REQUEST:
                    if (resultCode != Activity.RESULT_CANCELED) {
                        // If the folder being moved from equals or contains the camera upload
                        // folder, camera upload is switched off and its stored folder is cleared
                        // before the paste runs.
                        executeActionIfCabControllerIsPresent(listener -> {
                            List<FileInfo> emptyFolder = Collections.singletonList(new RemoteFileInfo(listener.getCurrentPath()));
                            handleOperationWithCameraUploadDir(emptyFolder);
                        });
                        // The clipboard was loaded with clipboard.move in
                        // showMoveNewClipboardActivity. Forbidden API errors are reported with the
                        // localized access-denied text instead of the raw message.
                        clipboard.paste(HiDriveApp.getContext(),
                                new RemoteFileInfo(intent.getStringExtra("RESULT_URI")),
                                createCommandListenerWithForbiddenErrorTransformation());
                        // The views are invalidated and select mode is closed right after paste is
                        // called, without waiting for the clipboard command to finish.
                        executeActionIfCabControllerIsPresent(listener -> listener.onShouldInvalidateItems(getSelectedFiles()));
                        executeActionIfCabControllerIsPresent(CABControllerListener::onShouldCloseSelectMode);
                        commandControllerListener.onCommandFinish(ToolbarItemType.MOVE);
                    }
                    break;
                case COPY_ACTIVITY_REQUEST:
                    if (resultCode != Activity.RESULT_CANCELED) {
                        // Copy uses a plain ClipboardHandler, so a forbidden error keeps its raw
                        // message here, unlike move and delete.
                        clipboard.paste(HiDriveApp.getContext(),
                                new RemoteFileInfo(intent.getStringExtra("RESULT_URI")),
                                new ClipboardHandler());
                        executeActionIfCabControllerIsPresent(CABControllerListener::onShouldCloseSelectMode);
                        commandControllerListener.onCommandFinish(ToolbarItemType.COPY);
                    }
                    break;
                // A null intent means the picker was dismissed and nothing happens. Otherwise the
                // download destination is the picked tree, accessed through DocumentFile.
                case OPEN_DOCUMENT_TREE:
                    if(intent != null) {
                        Uri treeUri = intent.getData();
                        DocumentFile directoryFile = DocumentFile.fromTreeUri(activity, treeUri);
                        String localDownloadPath = directoryFile.getUri().getPath();
                        // Splits the selection into files whose names already exist in the picked
                        // folder and files that can be written directly.
                        DownloadFilesBundle downloadFilesBundle = getDownloadFilesBundle(treeUri);
                        // The continuation runs only after any overwrite dialogs. It deletes the
                        // local files being replaced first, so the new downloads do not collide
                        // with existing names, then downloads both groups together.
                        proceedOverrideFileDialogs(downloadFilesBundle.filesForOverride, (filesForOverride) -> {
                            deleteExistedFiles(filesForOverride, directoryFile);
                            downloadFilesBundle.filesForDownload.addAll(filesForOverride);
                            startDownloading(downloadFilesBundle.filesForDownload, localDownloadPath, directoryFile);
                            executeActionIfCabControllerIsPresent(CABControllerListener::onShouldCloseSelectMode);
                        });
                    }
                    break;
                // Requires RESULT_OK and an intent; the type extra chooses between external-app
                // and in-app download, as in downloadAppSelectedAction.
                case ON_DOWNLOAD:
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        DownloadType type = (DownloadType) intent.getSerializableExtra("DOWNLOAD_TYPE");
                        intent.removeExtra("DOWNLOAD_TYPE");
                        externalAppIntent = intent;
                        onDownloadAppSelected(type, getSelectedFiles());
                    }
                    break;
                // Zips the folder the listener is showing, wrapped as one RemoteFileInfo, into the
                // picked tree. Nothing happens if no listener is set.
                case DOWNLOAD_FOLDER_LOCALLY:
                    if (resultCode == Activity.RESULT_OK && intent != null) {
                        executeActionIfCabControllerIsPresent(cabControllerListener -> {
                            List<FileInfo> emptyFolder = Collections.singletonList(new RemoteFileInfo(cabControllerListener.getCurrentPath()));
                            BackgroundJobFactory backgroundJobFactory = BackgroundJobFactory.getInstance();
                            DocumentFile directoryFile = DocumentFile.fromTreeUri(activity, intent.getData());
                            BaseBackgroundJob backgroundJob = backgroundJobFactory.createZIPDownloadJob(emptyFolder, directoryFile.getUri().getPath(), directoryFile, activity, new DownloadArchiveGatewayFactoryImpl(apiClientWrapper));
                            filesLoadingModel.execute(loading -> loading.addJob(backgroundJob, downloadTaskListener));
                        });
                    }
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
            }
        }

        // Besides tracking the started state, it reattaches the bottom sheet and the job listener
        // to the now visible activity.
        @Override
        public void onStart() {
            super.onStart();
            isActivityStarted = true;
            if (downloadBottomSheetWrapper != null) {
                downloadBottomSheetWrapper.onStart();
            }
            // Covers a share link that was created while the activity was stopped.
            // shareLinkCreated is set on success and shareLinkHandled is cleared before creation,
            // so the menu is shown once on return, with isShareLinkNew true.
            if (shareLinkBottomSheetWrapperStateBundle.shareLinkCreated
                    && !shareLinkBottomSheetWrapperStateBundle.shareLinkHandled) {
                showShareMenu(shareLinkBottomSheetWrapperStateBundle.file, true);
            }
            downloadTaskListener.onStart(activity);
        }

        @Override
        public void onResume() {
            super.onResume();
            isActivityStarted = true;
        }

        // The flag is cleared first so no dialog is shown during teardown, then the job listener
        // and bottom sheet are detached.
        @Override
        public void onStop() {
            isActivityStarted = false;
            downloadTaskListener.onStop();
            if (downloadBottomSheetWrapper != null) {
                downloadBottomSheetWrapper.onStop();
            }
            super.onStop();
        }

        // Cleared here too because fragment transactions fail after state is saved, even though
        // onStop has not run yet.
        @Override
        public void onSaveInstanceState(Bundle outState) {
            isActivityStarted = false;
            super.onSaveInstanceState(outState);
        }
    };

    /**
     * Gets favorite status changes of individual files and reports the FAVORITE command as
     * finished; on error it only releases the lock.
     */
    private final FileFavoriteStatusChangedListener fileFavoriteStatusChangedListener = new FileFavoriteStatusChangedListener() {
        @Override
        public void onFileFavoriteStatusChange(List<? extends FileInfo> changedFiles) {
            commandControllerListener.onCommandFinish(ToolbarItemType.FAVORITE);
        }

        @Override
        public void onError(Throwable error) {
            unlockScreen();
        }
    };

    /**
     * Runs after a cached file was copied to the picked folder. It skips the notification and
     * message when the activity is finishing or destroyed, because both need a live activity.
     */
    private final ParamAction<FileInfo> successCopyAction = new ParamAction<FileInfo>() {
        @Override
        public void execute(FileInfo fileInfo) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                NotificationBuilder.showCopiedFileNotification(activity, fileInfo, displayNotificationActionFactory);
                messageBuilderFactory
                        .create()
                        .setText(activity.getResources().getString(R.string.file_copied_from_cache))
                        .build(activity)
                        .show();
            }
        }
    };

    /**
     * Shows a string resource with the long duration; used for processing alerts and share-link
     * deletion results.
     */
    private final ParamAction<Integer> showMessage = new ParamAction<Integer>() {
        @Override
        public void execute(Integer messageRedId) {
            messageBuilderFactory
                    .create()
                    .setText(activity.getString(messageRedId))
                    .setDuration(Duration.LONG)
                    .build(activity)
                    .show();
        }
    };

    /**
     * Deactivated whenever an operation touches the camera upload folder, through
     * handleOperationWithCameraUploadDir or a confirmed dangerous toolbar action.
     */
    private CameraUploadActivationController cameraUploadActivationController;

    /**
     * The shorter constructors fill the missing trackers with null objects, so tracking calls
     * never need a null check.
     */
    public BaseCABController(BaseSpyableActivity activity) {
        this(activity, new NullDeleteFilesEventTracker());
    }

    public BaseCABController(BaseSpyableActivity activity, DeleteFilesEventTracker deleteFilesEventTracker) {
        this(activity, deleteFilesEventTracker, new NullDeletionChooserEventTracker());
    }

    public BaseCABController(BaseSpyableActivity activity, DeleteFilesEventTracker deleteFilesEventTracker, DeletionChooserEventTracker deletionChooserEventTracker) {
        // Injection must come first: the DownloadFileManager, gateway factory and job listener
        // built below read the injected cacheManager, fileInfoDecorator, apiClientWrapper and
        // messageBuilderFactory.
        RoboGuice.getInjector(activity.getApplicationContext()).injectMembersWithoutViews(this);
        this.activity = activity;
        toolbarDangerousOperationHandler = new AutoUploadToolbarDangerousOperationHandler(activity);
        fileInfoOpenController = new FileInfoOpenController(activity);

        // Downloads go through a gateway factory that picks plain or encrypted access per file,
        // and cached content is served by FileInfoCachedFileProvider over the same cacheManager.
        downloadFileManager = new DownloadFileManager(
                activity,
                new DownloadManager(
                        new DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator, CHUNK_SIZE, apiClientWrapper)),
                cacheManager,
                new FileInfoCachedFileProvider(cacheManager)
        );
        downloadTaskListener = createBackgroundJobActivityListener();

        editShareDialogWrapper = new EditShareDialogWrapper(this.activity);

        this.deleteFilesEventTracker = deleteFilesEventTracker;
        this.deletionChooserEventTracker = deletionChooserEventTracker;
        cameraUploadActivationController = new CameraUploadActivationController(activity);
        // A null-object listener, so deactivate calls from this class need no activation
        // callbacks.
        cameraUploadActivationController.setCameraActivationListener(new NullCameraActivationListener());
    }

    /**
     * Registers, then calls onStart at once, so the controller counts as started and the job
     * listener is attached even when the activity is already past its own onStart.
     */
    public void registerActivityLifecycleListener() {
        activity.registerActivityLifecycleListener(basicActivityLifecycleListener);
        basicActivityLifecycleListener.onStart();
    }

    /**
     * Mirror of registration: onStop runs first to clear the started flag and detach listeners,
     * and only then is the listener removed.
     */
    public void unregisterActivityLifecycleListener() {
        basicActivityLifecycleListener.onStop();
        activity.unregisterActivityLifecycleListener(basicActivityLifecycleListener);
    }

    /**
     * Lazily binds the singleton, then subscribes this controller to clipboard command events,
     * which drive the lock dialog and view updates.
     */
    public void registerForClipboard() {
        if(clipboard == null) {
            clipboard = Clipboard.getInstance();
        }
        clipboard.addClipboardListener(this);
    }

    /**
     * Does nothing if registerForClipboard was never called.
     */
    public void unregisterForClipboard() {
        if(clipboard != null) {
            clipboard.removeClipboardListener(this);
        }
    }

    /**
     * Subscribes favoritesControllerListener, which releases the lock taken by the favorite
     * toggle; without it the lock dialog stays up.
     */
    public void registerForFavoriteUpdates() {
        FavoritesController.getInstance().subscribeListener(favoritesControllerListener);
    }

    public void unregisterFromFavoriteUpdates() {
        FavoritesController.getInstance().unsubscribeListener(favoritesControllerListener);
    }

    /**
     * Needed for the FAVORITE command finish to be reported to commandControllerListener.
     */
    public void registerFileFavoriteStatusChangedListener() {
        FavoritesController.getInstance().addFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
    }

    public void unregisterFileFavoriteStatusChangedListener() {
        FavoritesController.getInstance().removeFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
    }

    /**
     * Null clears the listener, after which selection reads return an empty list and view
     * callbacks are only logged.
     */
    public void setCabControllerListener(CABControllerListener listener) {
        this.listener = listener != null ? Optional.of(listener) : Optional.absent();
    }

    /**
     * Runs the action only when a listener is set; otherwise the action is dropped with an error
     * log and the flow continues without it.
     */
    protected void executeActionIfCabControllerIsPresent(ParamAction<CABControllerListener> action) {
        if (listener.isPresent()) {
            action.execute(listener.get());
        } else {
            Log.e(TAG, "executeActionIfCabControllerIsPresent - cabControllerListener is absent");
        }
    }

    /**
     * Returns the listener's list as is, or a new empty list when no listener is set. Callers
     * treat empty as "nothing selected" and usually show the empty-selection warning.
     */
    protected List<FileInfo> getSelectedFiles() {
        List<FileInfo> selectedFiles = new ArrayList<>();
        if (listener.isPresent()) {
            selectedFiles = listener.get().getSelectedFiles();
        } else {
            Log.e(TAG, "getSelectedFiles - cabControllerListener is absent");
        }
        return selectedFiles;
    }

    /**
     * Picks the toolbar configuration from the selection size. One item gets a folder, picture or
     * file strategy, checked in that order so a directory never reaches the image check. Two or
     * more get the multiple-items strategy. Zero gets the common strategy.
     */
    public ICABConfigurationStrategy getCABConfiguration(List<FileInfo> selectedFiles, int fileType) {
        // Runs before the strategy is chosen, so the alert appears whenever the bar is rebuilt for
        // a selection that holds files still being processed by the clipboard.
        showMessageThatSelectedFilesAreBeingProcessing(selectedFiles);
        if (selectedFiles.size() == 1) {
            FileInfo file = selectedFiles.get(0);
            if (file.isDirectory()) {
                return CABConfigurationStrategy.createSelectModeSingleFolderConfigurationStrategy(file, fileType, encryptedRemoteFilePathPredicate, fileInfoDecorator, clipboardProcessingPredicate, new TopLevelEncryptionFolderPredicate());
            } else if (FileProcessingManager.isImageContent(file)) {
                return CABConfigurationStrategy.createSelectModeSinglePictureConfigurationStrategy(file, fileType, FavoritesController.getInstance(), fileInfoDecorator.isFileContentEncrypted(file), clipboardProcessingPredicate);
            } else {
                return CABConfigurationStrategy.createSelectModeSingleFileConfigurationStrategy(file, fileType, FavoritesController.getInstance(), fileInfoDecorator.isFileContentEncrypted(file), encryptedRemoteFilePathPredicate, clipboardProcessingPredicate);
            }
        }
        // Directory and image checks run independently per item. For example, three items of which
        // two are images and one is a folder give imagesCount 2 and directoriesCount 1.
        if (selectedFiles.size() > 1) {
            int imagesCount = 0;
            int directoriesCount = 0;
            for (FileInfo fileInfo : selectedFiles) {
                if (fileInfo.isDirectory()) {
                    directoriesCount++;
                }
                if (FileProcessingManager.isImageContent(fileInfo)) {
                    imagesCount++;
                }
            }
            return CABConfigurationStrategy.createSelectModeMultipleItemsConfigurationStrategy(selectedFiles, imagesCount, directoriesCount, fileType, FavoritesController.getInstance(), fileInfoDecorator, clipboardProcessingPredicate);
        }
        return CABConfigurationStrategy.createSelectModeCommonConfigurationStrategy();
    }

    /**
     * Shows a single alert when any selected file satisfies the clipboard processing predicate; an
     * empty selection shows nothing.
     */
    private void showMessageThatSelectedFilesAreBeingProcessing(List<FileInfo> selectedFiles) {
        if (Stream.of(selectedFiles).anyMatch(fileInfo -> clipboardProcessingPredicate.satisfied(fileInfo))) {
            showMessage.execute(R.string.clipboard_files_are_processing_alert_message);
        }
    }

    public void setCommandControllerListener(CABCommandControllerListener commandControllerListener) {
        this.commandControllerListener = commandControllerListener;
    }

    /**
     * Callback of downloadContent. It opens the file with the chosen external app and closes
     * select mode, and does nothing when the download gave no file or no app intent is stored.
     */
    private void processDownloadedFile(File outputFile) {
        if (externalAppIntent != null && outputFile != null) {
            AndroidHelper.openFileInExternalApp(activity, externalAppIntent, outputFile);
            executeActionIfCabControllerIsPresent(CABControllerListener::onShouldCloseSelectMode);
        }
    }

    /**
     * A null type comes from an intent without the DOWNLOAD_TYPE extra and is ignored. An empty
     * selection shows the warning instead of starting anything.
     */
    private void onDownloadAppSelected(DownloadType type, List<FileInfo> selectedFiles) {
        if (type == null) {
            return;
        }
        if (selectedFiles.size() == 0) {
            showEmptySelectionWarnToast();
            return;
        }
        switch (type) {
            // Only the first selected file is used. The bottom sheet offering this choice is shown
            // only for a single file, as showDownloadContentProvidersDialog decides.
            case DOWNLOAD_BY_EXTERNAL_APP:
                FileInfo fileInfo = selectedFiles.get(0);
                downloadFileManager.downloadContent(
                        fileInfo,
                        this::processDownloadedFile
                );
                break;
            // In-app download first asks for a destination folder; the actual download starts in
            // the OPEN_DOCUMENT_TREE result case.
            case DOWNLOAD_BY_HIDRIVE:
                openInternalFileBrowser(OPEN_DOCUMENT_TREE);
                break;
        }
    }

    /**
     * Opens the system folder picker with the given request code. If no app handles the action,
     * the exception is only logged and the flow stops without any user-visible message.
     */
    private void openInternalFileBrowser(int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ae) {
            Log.w(getClass().getSimpleName(), ae);
        }
    }

    /**
     * The progress bar type is derived from the command, so each clipboard operation shows its own
     * lock dialog; select mode closes as soon as the command starts.
     */
    @Override
    public void onClipboardCommandDidStart(ICommand command) {
        lockScreen(new ClipboardCommandToProgressBarTypeTransformation().transform(command));
        executeActionIfCabControllerIsPresent(CABControllerListener::onShouldCloseSelectMode);
    }

    /**
     * Every end of a clipboard command, whether success, error, cancel or undo, releases the lock
     * and asks the listener to refresh the view.
     */
    @Override
    public void onClipboardCommandDidFinish(String commandType, boolean needToUploadFiles) {
        unlockScreenAndUpdateView();
    }

    @Override
    public void onClipboardCommandDidFinishWithError(String errorMessage) {
        unlockScreenAndUpdateView();
    }

    @Override
    public void onClipboardCommandCanceled() {
        unlockScreenAndUpdateView();
    }

    @Override
    public void onClipboardCommandUndoFinish() {
        unlockScreenAndUpdateView();
    }

    @Override
    public void onClipboardCommandUndoFinishWithError(String msg) {
        unlockScreenAndUpdateView();
    }

    private void unlockScreenAndUpdateView() {
        unlockScreen();
        executeActionIfCabControllerIsPresent(CABControllerListener::update);
    }

    /**
     * Select mode is closed only if something is still selected, so a listener whose selection is
     * already empty is not asked to close again.
     */
    private void unlockScreenAndCloseSelectMode() {
        unlockScreen();
        if (!getSelectedFiles().isEmpty()) {
            executeActionIfCabControllerIsPresent(CABControllerListener::onShouldCloseSelectMode);
        }
    }

    private void lockScreen(ProgressBarType progressBarType) {
        lockProgressDialog.start(activity, progressBarType);
    }

    private void unlockScreen() {
        lockProgressDialog.stop();
    }

    /**
     * Shows the share bottom sheet for the file whose link was created or checked. Marking the
     * link handled stops onStart from showing the same menu again, and dismissing the sheet closes
     * select mode.
     */
    private void showShareMenu(FileInfo fileInfo, boolean isShareLinkNew) {
        ShareFileBottomSheetWrapper bottomSheetDialogFragment = new ShareFileBottomSheetWrapper(activity, fileInfo, isShareLinkNew);
        bottomSheetDialogFragment.setTitle(activity.getResources().getString(R.string.bottom_sheet_title) + fileInfo.getName());
        bottomSheetDialogFragment.show(activity.getSupportFragmentManager(), "bottomSheetDialogFragment");
        bottomSheetDialogFragment.setDismissListener(() -> executeActionIfCabControllerIsPresent(CABControllerListener::onShouldCloseSelectMode));
        shareLinkBottomSheetWrapperStateBundle.shareLinkHandled = true;
    }

    /**
     * The flag is inverted against its name: false means this method locks the screen itself, and
     * true means the caller has already locked it, as recreateShareLink does. Both paths unlock
     * when the request ends.
     */
    private void createShareLink(FileInfo fileInfo, Action successAction, ParamAction<Throwable> errorAction, boolean isLockScreenNeeded) {
        if (!isLockScreenNeeded) {
            lockScreen(ProgressBarType.CREATE_SHARE_LINK);
        }
        // Cleared before the request, so a success that lands while the activity is stopped leaves
        // created true and handled false, which onStart picks up.
        shareLinkBottomSheetWrapperStateBundle.shareLinkHandled = false;
        shareLinksManager.createSharelink(fileInfo, Optional.absent(), Optional.absent(), Optional.absent(), Optional.absent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    // The stored file is the first element of the result pair, so the menu later
                    // shown from onStart uses the returned file and not the one passed in.
                    unlockScreen();
                    shareLinkBottomSheetWrapperStateBundle.shareLinkCreated = true;
                    shareLinkBottomSheetWrapperStateBundle.file = pair.first;
                    successAction.execute();
                }, throwable -> {
                    // On error, select mode closes as well as unlocking, before the error action
                    // shows the localized message.
                    unlockScreenAndCloseSelectMode();
                    errorAction.execute(throwable);
                });
    }

    /**
     * More than one item, or a single directory, always goes straight to the folder picker. A
     * single file gets the bottom sheet to choose between an external app and in-app download, but
     * only while the activity is started; otherwise nothing is shown.
     */
    private void showDownloadContentProvidersDialog() {
        List<FileInfo> selectedFiles = getSelectedFiles();
        if (selectedFiles.size() > 1 || containsOnlyOneDirectory(selectedFiles)) {
            onDownloadAppSelected(DownloadType.DOWNLOAD_BY_HIDRIVE, selectedFiles);
        } else if (isActivityStarted) {
            showDownloadBottomSheetWrapper(selectedFiles);
        }
    }

    /**
     * True only for a one-item list whose item is a non-null directory.
     */
    private boolean containsOnlyOneDirectory(List<FileInfo> selectedFiles) {
        return selectedFiles.size() == 1
                && selectedFiles.get(0) != null
                && selectedFiles.get(0).isDirectory();
    }

    /**
     * A new wrapper is created for each prompt and kept in the field, so lifecycle forwarding
     * reaches the sheet shown last.
     */
    private void showDownloadBottomSheetWrapper(List<FileInfo> selectedFiles) {
        downloadBottomSheetWrapper = new DownloadBottomSheetWrapper(activity, selectedFiles, downloadAppSelectedAction);
        downloadBottomSheetWrapper.setTitle(activity.getString(R.string.download_dialog_title));
        downloadBottomSheetWrapper.show(activity.getSupportFragmentManager(), "bottomSheetDialogFragment");
    }

    /**
     * Runs after storage permission was granted. Offline use is still allowed for exactly one file
     * that is already cached, since that path copies from the cache without a network call.
     */
    protected void onDownloadSelectedFilesAllowed() {
        List<FileInfo> selectedFiles = getSelectedFiles();

        if (noInternetConnection() && !isThereOneFileForDownloadAndThisFileInCache(selectedFiles)) {
            showNoInternetConnectionSnackbar();
            return;
        }

        if (!selectedFiles.isEmpty()) {
            showDownloadContentProvidersDialog();
        } else {
            showEmptySelectionWarnToast();
        }
    }

    /**
     * The folder picker opens only when a listener is set, because the picker result needs the
     * listener's current path to build the ZIP job.
     */
    protected void onDownloadCurrentFolderAllowed() {
        executeActionIfCabControllerIsPresent(cabControllerListener -> onDownloadFolderSelected());
    }

    private void onDownloadFolderSelected() {
        openInternalFileBrowser(DOWNLOAD_FOLDER_LOCALLY);
    }

    /**
     * True only when exactly one file is selected and the cache manager returns a cached file for
     * it; an empty selection gives false without touching the cache.
     */
    private boolean isThereOneFileForDownloadAndThisFileInCache(List<FileInfo> selectedFiles) {
        return selectedFiles.size() == 1 && fileCacheManager.getCachedFile(selectedFiles.get(0), false) != null;
    }

    protected void showEmptySelectionWarnToast() {
        messageBuilderFactory
                .create()
                .setText(activity.getString(R.string.multiple_selection_empty))
                .setDuration(importantMessageDuration)
                .build(activity)
                .show();
    }

    /**
     * Loads the clipboard with a copy command before opening the target screen; the paste happens
     * in the COPY_ACTIVITY_REQUEST result with the chosen destination.
     */
    private void showCopyNewClipboardActivity(RemoteTargetOperationsActivity.Source source) {
        final List<FileInfo> selectedFiles = getSelectedFiles();
        if (!selectedFiles.isEmpty()) {
            clipboard.copy(apiClientWrapper, activity, selectedFiles);
            // The parameters are written to the repository just before the activity starts, since
            // the target screen reads them from there and the intent carries none.
            remoteTargetOperationsParamsRepository.write(new RemoteTargetOperationsParams(
                    RemoteTargetOperationsActivity.Type.COPY,
                    source,
                    PathUtils.ROOT,
                    selectedFiles));
            Intent copyIntent = RemoteTargetOperationsActivity.create(activity);
            activity.startActivityForResult(copyIntent, COPY_ACTIVITY_REQUEST);
        } else {
            showEmptySelectionWarnToast();
        }
    }

    /**
     * Same as the copy flow, with a move command and MOVE_ACTIVITY_REQUEST.
     */
    private void showMoveNewClipboardActivity(RemoteTargetOperationsActivity.Source source) {
        final List<FileInfo> selectedFiles = getSelectedFiles();
        if (!selectedFiles.isEmpty()) {
            clipboard.move(apiClientWrapper, activity, selectedFiles);
            remoteTargetOperationsParamsRepository.write(new RemoteTargetOperationsParams(
                    RemoteTargetOperationsActivity.Type.MOVE,
                    source,
                    PathUtils.ROOT,
                    selectedFiles));
            Intent copyIntent = RemoteTargetOperationsActivity.create(activity);
            activity.startActivityForResult(copyIntent, MOVE_ACTIVITY_REQUEST);
        } else {
            showEmptySelectionWarnToast();
        }
    }

    /**
     * The offline check comes first, so the offline message wins even for an empty selection.
     */
    private void onDeleteBtnClicked() {
        List<FileInfo> selectedFiles = getSelectedFiles();
        if (noInternetConnection()) {
            showNoInternetConnectionSnackbar();
            return;
        }
        if (!selectedFiles.isEmpty()) {
            // A delete that touches the camera upload folder skips both delete dialogs and deletes
            // at once.
            if (toolbarDangerousOperationHandler.isDangerousOperationForAutoUploadFolder(ToolbarItemType.DELETE, selectedFiles)) {
                deleteFileAndCloseSelectMode(selectedFiles);
            } else {
                // A single file with a share link gets a chooser between removing only the link
                // and deleting the file; every other selection goes to the plain delete dialog.
                if (selectedOneFileWithShareLink(selectedFiles)) {
                    showChooseDeleteDialog(selectedFiles.get(0));
                } else {
                    showDeleteFilesDialog(selectedFiles);
                }
            }
        } else {
            showEmptySelectionWarnToast();
        }
    }

    private boolean selectedOneFileWithShareLink(List<FileInfo> selectedFiles) {
        return selectedFiles.size() == 1
                && selectedFiles.get(0).hasSharedLink();
    }

    private void showNoInternetConnectionSnackbar() {
        messageBuilderFactory
                .create()
                .setText(activity.getString(R.string.offline_mode_msg_online_operation_offline))
                .build(activity)
                .show();
    }

    /**
     * The permission check runs inside the download executor; granting it continues with
     * onDownloadSelectedFilesAllowed.
     */
    private void onDownloadBtnClicked() {
        skippableDownloadExecutor.execute(() -> {
            DownloadFilesPermissionListener downloadFilesPermissionListener = new DownloadFilesPermissionListener();
            PermissionsController.checkPermissionWithListener(activity, downloadFilesPermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        });
    }

    /**
     * Uses the same storage permission as file downloads, and a denial shows the same message as a
     * denied file download.
     */
    private void onDownloadFolderClicked() {
        DownloadFoldersPermissionListener downloadFoldersPermissionListener = new DownloadFoldersPermissionListener();
        PermissionsController.checkPermissionWithListener(activity, downloadFoldersPermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Both adding to and removing from favorites need storage permission before
     * onAddSelectedFilesToFavoriteAllowed runs.
     */
    private void onFavoriteBtnClicked() {
        FavoritesPermissionListener favoritesPermissionListener = new FavoritesPermissionListener();
        PermissionsController.checkPermissionWithListener(activity, favoritesPermissionListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * An empty selection does nothing and shows no warning. Otherwise the screen locks until
     * favoritesControllerListener reports a status change or an error.
     */
    private void onAddSelectedFilesToFavoriteAllowed() {
        List<FileInfo> selectedFiles = getSelectedFiles();
        if (!selectedFiles.isEmpty()) {
            lockScreen(ProgressBarType.DEFAULT);
            FavoritesController favoritesController = FavoritesController.getInstance();
            // The whole selection is added unless every selected file is already a favorite, in
            // which case all are removed. For example, 2 of 3 favorites gives 2 != 3, so adding; 3
            // of 3 gives removing.
            boolean isAdding = favoritesController.isInFavorites(selectedFiles) != selectedFiles.size();
            favoritesController.toggleFavorites(selectedFiles, isAdding);
        }
    }

    /**
     * Offers a settings shortcut so the user can grant the storage permission that was refused.
     */
    private void onAddSelectedFilesToFavoriteDenied() {
        messageBuilderFactory
                .create()
                .setText(activity.getString(R.string.need_storage_permissions_favorites))
                .setDuration(importantMessageDuration)
                .setAction(activity.getString(R.string.settings), new OpenSettingsAction(activity))
                .build(activity)
                .show();
    }

    /**
     * Shared by the file and folder download permission listeners.
     */
    protected final void onDownloadSelectedFilesDenied() {
        messageBuilderFactory
                .create()
                .setText(activity.getString(R.string.need_storage_permissions_downloading))
                .setDuration(importantMessageDuration)
                .setAction(activity.getString(R.string.settings), new OpenSettingsAction(activity))
                .build(activity)
                .show();
    }

    /**
     * Keeps only items FileProcessingManager treats as image content, in input order; an empty
     * input gives an empty list.
     */
    private List<FileInfo> keepImagesOnly(List<FileInfo> selectedFiles) {
        List<FileInfo> selectedImages = new ArrayList<>();
        for (FileInfo fileInfo : selectedFiles) {
            if (FileProcessingManager.isImageContent(fileInfo)) {
                selectedImages.add(fileInfo);
            }
        }
        return selectedImages;
    }

    /**
     * Only the first selected file is shared. The work runs through the share executor, and the
     * menu is shown only if the activity is still started when the link is ready; otherwise
     * onStart shows it later.
     */
    private void onSocialShareBtnClicked() {
        List<FileInfo> selectedFiles = getSelectedFiles();
        if (selectedFiles.isEmpty()) {
            showEmptySelectionWarnToast();
            return;
        }
        FileInfo fileInfo = selectedFiles.get(0);
        skippableShareExecutor.execute(() -> createOrUpdateShareLink(fileInfo, isShareLinkNew -> {
                    if (isActivityStarted) {
                        showShareMenu(fileInfo, isShareLinkNew);
                    }
                }
                , error -> messageBuilderFactory
                        .create()
                        .setText(localizedErrorMessageFactory.getLocalizedMessage(error))
                        .setDuration(Duration.LONG)
                        .build(activity)
                        .show()));
    }

    /**
     * Calls back true when a new link was made and false when the existing link is kept. Offline,
     * only a message is shown and neither callback runs. An existing link failing isLinkCorrect is
     * refreshed from the server when its entity is found locally; if it still fails, or the
     * refresh errors, or no entity matches, the link is deleted and created again.
     */
    private void createOrUpdateShareLink(FileInfo fileInfo, ParamAction<Boolean> booleanParamAction, ParamAction<Throwable> errorAction) {
        if (noInternetConnection()) {
            showNoInternetConnectionSnackbar();
        } else if (!fileInfo.hasSharedLink()) {
            createShareLink(fileInfo, () -> booleanParamAction.execute(true), errorAction, false);
        } else {
            if (!shareLinksManager.isLinkCorrect(fileInfo)) {
                ShareLinkEntity fileInfoShare = getShare(fileInfo);
                if (fileInfoShare != null) {
                    updateShareLinkInfo(fileInfoShare, (entity) -> {
                        updateShareInfo(fileInfo, entity);
                        if (!shareLinksManager.isLinkCorrect(fileInfo)) {
                            recreateShareLink(fileInfo, () -> booleanParamAction.execute(true), errorAction);
                        } else {
                            booleanParamAction.execute(false);
                        }
                    }, (error) -> recreateShareLink(fileInfo, () -> booleanParamAction.execute(true), errorAction));
                } else {
                    recreateShareLink(fileInfo, () -> booleanParamAction.execute(true), errorAction);
                }
            } else {
                booleanParamAction.execute(false);
            }
        }
    }

    /**
     * Finds the file's share whose id equals the file's share link id, or returns null when none
     * matches or the list is empty.
     */
    private ShareLinkEntity getShare(FileInfo fileInfo) {
        String shareId = fileInfo.getShareLinkId();
        for (ShareLinkEntity share : fileInfo.getShares()) {
            if (share.getId().equals(shareId)) {
                return share;
            }
        }
        return null;
    }

    /**
     * Locks with the load-share-link progress type, fetches the share's current state on an io
     * thread and delivers it on the main thread; both paths unlock before calling back.
     */
    private void updateShareLinkInfo(ShareLinkEntity fileInfoShare, ParamAction<ShareLinkEntity> successListener, ParamAction<Throwable> errorListener) {
        lockScreen(ProgressBarType.LOAD_SHARE_LINK);
        shareLinksManager.updateShareLinkInfo(fileInfoShare.getId(), fileInfoShare.isDirectory())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(entity -> {
                    unlockScreen();
                    successListener.execute(entity);
                }, throwable -> {
                    unlockScreen();
                    errorListener.execute(throwable);
                });
    }

    /**
     * Every share attached to the file is removed and only the freshly fetched entity is added, so
     * later isLinkCorrect checks see just that link.
     */
    private void updateShareInfo(FileInfo fileInfo, ShareLinkEntity fileInfoShare) {
        for (ShareLinkEntity share : fileInfo.getShares()) {
            fileInfo.deleteSharelinkById(share.getId());
        }
        fileInfo.addSharelink(fileInfoShare);
    }

    /**
     * Deletes the current link on the server, then its database rows, then creates a new link. The
     * lock taken here stays up through creation (passing true) and is released when
     * createShareLink finishes, or at once on a delete error.
     */
    private void recreateShareLink(FileInfo fileInfo, Action successListener, ParamAction<Throwable> errorListener) {
        lockScreen(ProgressBarType.CREATE_SHARE_LINK);
        final ShareLinkDeleter shareLinkDeleter = new ShareLinkDeleter(apiClientWrapper, shareLinkEntityRepository, shareLinksManager);
        final ShareLinkDeleter.ShareLinkDeleteListener deleteListener = new ShareLinkDeleter.ShareLinkDeleteListener() {
            @Override
            public void onDeleteSuccessful() {
                final ShareLinkDeleter shareLinkDeleter = new ShareLinkDeleter(apiClientWrapper, shareLinkEntityRepository, shareLinksManager);
                shareLinkDeleter.deleteShareLinksFromDb(Collections.singletonList(fileInfo));
                createShareLink(fileInfo, successListener, errorListener, true);
            }

            @Override
            public void onDeleteError(Throwable throwable) {
                unlockScreen();
                errorListener.execute(throwable);
            }
        };
        shareLinkDeleter.delete(fileInfo, deleteListener);
    }

    /**
     * The chooser result arrives with code 106 and leads to showMoveNewClipboardActivity; the
     * selection is read again at that point.
     */
    private void onMoveBtnClicked() {
        if (noInternetConnection()) {
            showNoInternetConnectionSnackbar();
            return;
        }
        Intent moveChooserIntent = RemoteChooserActivity.createMoveChooserIntent(activity, getSelectedFiles());
        activity.startActivityForResult(moveChooserIntent, 106);
    }

    private boolean noInternetConnection() {
        return !networkAvailability.available();
    }

    /**
     * The chooser result arrives with code 107 and leads to showCopyNewClipboardActivity.
     */
    private void onCopyFileBtnClicked() {
        if (noInternetConnection()) {
            showNoInternetConnectionSnackbar();
            return;
        }
        Intent copyChooserIntent = RemoteChooserActivity.createCopyChooserIntent(activity, getSelectedFiles());
        activity.startActivityForResult(copyChooserIntent, 107);
    }

    private void onRenameClick() {
        if (noInternetConnection()) {
            showNoInternetConnectionSnackbar();
            return;
        }
        List<FileInfo> selectedFiles = getSelectedFiles();
        // The camera upload check runs before the empty-selection check, so renaming the upload
        // folder, or a folder containing it, turns camera upload off even if the dialog is then
        // cancelled.
        handleOperationWithCameraUploadDir(selectedFiles);
        if (selectedFiles.isEmpty()) {
            showEmptySelectionWarnToast();
            return;
        }
        FileInfo selectedFile = selectedFiles.get(0);
        new RenameDialogWrapper(activity, selectedFile, new ParamAction<String>() {
            @Override
            public void execute(String strings) {
                exceptionHandler.handle(() -> {
                    // The rename runs only when the entered text differs from the decoded name; an
                    // unchanged name closes the dialog without a command.
                    if (isFileNameHasBeenChanged(selectedFile, strings)) {
                        // The decorator invalidates the renamed item when the command finishes and
                        // rewrites forbidden errors, before passing both events on to the
                        // clipboard itself as the inner listener.
                        clipboard.rename(
                                apiClientWrapper,
                                activity,
                                selectedFile,
                                strings,
                                createCommandListenerDecoratorWithForbiddenErrorTransformation(
                                        selectedFile,
                                        clipboard
                                )
                        );
                    }
                });
            }

            private boolean isFileNameHasBeenChanged(FileInfo selectedFile, String strings) {
                return !selectedFile.getDecodedName().equals(strings);
            }
        }).showDialog();
    }

    /**
     * Turns camera upload off and clears its stored folder when any given file equals the upload
     * folder or is one of its ancestors; otherwise nothing changes.
     */
    private void handleOperationWithCameraUploadDir(List<FileInfo> emptyFolder) {
        findFileWhichEqualsOrContainsCameraUploadFolder(UploadPathsProvider.getInstance().getUploadDirPath(), emptyFolder).ifPresent(fileInfo -> {
            cameraUploadActivationController.deactivate();
            PreferenceSettingsManager.clearCameraUploadDirectory();
        });
    }

    /**
     * Valid only for exactly one selected file; any other count is logged and ignored.
     */
    private void onOpenWithBtnClicked() {
        List<FileInfo> selectedFiles = getSelectedFiles();
        if (selectedFiles.size() == 1) {
            fileInfoOpenController.openFileWith(selectedFiles.get(0));
        } else {
            Log.w(getClass().getSimpleName(), "onOpenWithBtnClicked method must be called when selected only 1 file");
        }
    }

    private void onSendToBtnClicked() {
        List<FileInfo> selectedFiles = getSelectedFiles();
        if (selectedFiles.size() == 1) {
            fileInfoOpenController.openFileActivitiesDialog(selectedFiles.get(0), BaseUtils.FileOperation.SEND_TO);
        } else {
            Log.w(getClass().getSimpleName(), "onSendToBtnClicked method must be called when selected only 1 file");
        }
    }

    /**
     * The chooser tracker records the delete choice when the dialog opens. Confirming deletes;
     * cancelling is tracked separately.
     */
    private void showDeleteFilesDialog(List<FileInfo> selectedFiles) {
        deletionChooserEventTracker.delete();

        new DeleteFilesDialogWrapper(
                activity,
                selectedFiles,
                () -> deleteFileAndCloseSelectMode(selectedFiles),
                () -> deleteFilesEventTracker.trackCancel()
        ).show();
    }

    /**
     * Share links of the selection are deleted first. The file deletion then runs whether or not
     * that succeeded, so a link error never blocks deleting the files.
     */
    private void deleteFileAndCloseSelectMode(List<FileInfo> selectedFiles) {
        // This action reads the selection again when it runs, after the asynchronous link
        // deletion, and uses that list for thumbnails, the clipboard delete and invalidation
        // rather than the list passed in.
        Action deleteFileAndCloseSelectMode = () -> {
            final List<FileInfo> selectedFilesCopy = getSelectedFiles();
            // Thumbnails are removed before the delete command is queued, so the invalidated views
            // do not show stale previews.
            deleteThumbnails(selectedFilesCopy);
            clipboard.delete(
                    apiClientWrapper,
                    activity,
                    selectedFilesCopy,
                    createCommandListenerWithForbiddenErrorTransformation()
            );
            // Select mode closes and the views are invalidated right after the delete is queued,
            // without waiting for the clipboard command to finish.
            unlockScreenAndCloseSelectMode();
            executeActionIfCabControllerIsPresent(listener -> listener.onShouldInvalidateItems(selectedFilesCopy));
            commandControllerListener.onCommandFinish(ToolbarItemType.DELETE);
        };
        handleOperationWithCameraUploadDir(selectedFiles);
        deleteFilesEventTracker.trackDelete();
        deleteShareLinks(selectedFiles, new ShareLinkDeleter.ShareLinkDeleteListener() {
            @Override
            public void onDeleteSuccessful() {
                deleteFileAndCloseSelectMode.execute();
            }

            @Override
            public void onDeleteError(Throwable throwable) {
                deleteFileAndCloseSelectMode.execute();
            }
        });
    }

    /**
     * Returns the first file matching the upload folder, or an empty Optional for an empty list or
     * no match.
     */
    private com.annimon.stream.Optional<FileInfo> findFileWhichEqualsOrContainsCameraUploadFolder(String uploadDirPath, List<FileInfo> fileInfos) {
        return Stream.of(fileInfos)
                .filter(fileInfo -> fileContainsOrEqualToUploadFolder(uploadDirPath, fileInfo))
                .findFirst();
    }

    /**
     * The separator stops sibling prefixes from matching. With upload folder /a/b/c, path /a/b
     * matches through /a/b/ and /a/b/c matches exactly, but /a/bc does not.
     */
    private boolean fileContainsOrEqualToUploadFolder(String uploadDirPath, FileInfo fileInfo) {
        return uploadDirPath.equals(fileInfo.getPath())
                || uploadDirPath.startsWith(fileInfo.getPath() + File.separator);
    }

    /**
     * Opens the share settings editor for the first selected file, creating or repairing its link
     * first as the social share flow does. Errors show the localized message.
     */
    private void onAdaptShareSettingsClicked() {
        List<FileInfo> selectedFiles = getSelectedFiles();
        if (selectedFiles.isEmpty()) {
            showEmptySelectionWarnToast();
            return;
        }
        FileInfo fileInfo = selectedFiles.get(0);

        createOrUpdateShareLink(fileInfo, isShareLinkNew -> {
                    EditShareLinkViewListener editShareLinkViewListener = new EditShareLinkViewListener() {
                        @Override
                        public void onViewShouldBeClosed() {
                            hideEditShareLinkDialog();
                        }

                        @Override
                        public void onShareLinkUpdated(FileInfo updatedFile) {
                            executeActionIfCabControllerIsPresent(listener -> listener.onShouldInvalidateItems(Collections.singletonList(updatedFile)));
                        }
                    };
                    // Marked handled before the editor opens, so onStart does not also show the
                    // share menu for a link created here.
                    shareLinkBottomSheetWrapperStateBundle.shareLinkHandled = true;
                    showEditShareLinkDialog(fileInfo, editShareLinkViewListener);
                },
                error -> messageBuilderFactory
                        .create()
                        .setText(localizedErrorMessageFactory.getLocalizedMessage(error))
                        .setDuration(Duration.LONG)
                        .build(activity)
                        .show());
    }

    private void showEditShareLinkDialog(FileInfo fileInfo, EditShareLinkViewListener listener) {
        editShareDialogWrapper.show(fileInfo, listener);
    }

    /**
     * Package-visible so the editor's close callback and other classes in this package can dismiss
     * the dialog.
     */
    final void hideEditShareLinkDialog() {
        editShareDialogWrapper.hide();
    }

    /**
     * A chooser for a shared item: removing the link keeps the file and reports the outcome with a
     * message, while deleting the file continues to the normal delete dialog.
     */
    private void showChooseDeleteDialog(FileInfo fileInfo) {
        new ChooseShareDeleteDialogWrapper(activity, new ChooseShareDeleteDialogWrapper.ChooseDeleteListener() {
            @Override
            public void onDeleteLinkClick() {
                deletionChooserEventTracker.unshare();

                lockScreen(ProgressBarType.DELETE_SHARE_LINK);
                deleteShareLinks(Collections.singletonList(fileInfo), new ShareLinkDeleter.ShareLinkDeleteListener() {

                    @Override
                    public void onDeleteSuccessful() {
                        unlockScreenAndCloseSelectMode();
                        showMessage.execute(R.string.delete_link_success);
                    }

                    @Override
                    public void onDeleteError(Throwable throwable) {
                        unlockScreen();
                        showMessage.execute(R.string.error_delete_sharelink);
                    }
                });
            }

            @Override
            public void onDeleteFileClick() {
                showDeleteFilesDialog(Collections.singletonList(fileInfo));
            }
        }, fileInfo.isDirectory()).show();
    }

    /**
     * Server deletion runs on an io thread with the result on the main thread. Database rows are
     * removed only after the server call succeeds, and the listener is told before anything else
     * happens.
     */
    private void deleteShareLinks(List<FileInfo> selectedFiles, ShareLinkDeleter.ShareLinkDeleteListener deleteListener) {
        final ShareLinkDeleter shareLinkDeleter = new ShareLinkDeleter(apiClientWrapper, shareLinkEntityRepository, shareLinksManager);
        shareLinkDeleter.delete(selectedFiles)
                .compose(new IoToMainCompletableTransformer())
                .subscribe(() -> {
                            final ShareLinkDeleter dbShareLinkDeleter = new ShareLinkDeleter(apiClientWrapper, shareLinkEntityRepository, shareLinksManager);
                            dbShareLinkDeleter.deleteShareLinksFromDb(selectedFiles);
                            deleteListener.onDeleteSuccessful();
                        },
                        error -> deleteListener.onDeleteError(error));
    }

    /**
     * Removes each file's cached thumbnail one by one; an empty list does nothing.
     */
    private void deleteThumbnails(List<FileInfo> selectedFiles) {
        for (FileInfo selectedFile : selectedFiles) {
            thumbnailCacheManager.removeThumbnail(selectedFile);
        }
    }

    /**
     * True only for more than one file and no directories. Encrypted and plain files may be mixed:
     * the gateway factory of each job picks decryption per file.
     */
    private boolean shouldDownloadMultipleFiles(List<FileInfo> selectedFiles) {
        return Stream.of(selectedFiles).noneMatch(IGalleryInfo::isDirectory)
                && selectedFiles.size() > 1;
    }

    /**
     * The branch order matters. A single file that is already cached is copied from the cache and
     * never downloaded. Several files, encrypted or not, get one job each. Any
     * directory turns the whole selection into one ZIP job. A single uncached file gets a plain
     * download job.
     */
    private void startDownloading(List<FileInfo> selectedFiles, String localFilePath, DocumentFile destinationFolder) {
        // The cached copy is written into a new document named after the cached file, with a MIME
        // type guessed from that name. If the document cannot be created, an error message is
        // shown and nothing is copied.
        if (isThereOneFileForDownloadAndThisFileInCache(selectedFiles)) {
            File cachedFile = fileCacheManager.getCachedFile(selectedFiles.get(0));
            if (cachedFile != null) {
                DocumentFile tempOutputFile = destinationFolder.createFile(com.belnonex.hidrive.core.utils.AndroidHelper.getMimeType(cachedFile.getName()), cachedFile.getName());
                if (tempOutputFile != null) {
                    performSimpleCopyFromCache(selectedFiles.get(0), tempOutputFile.getUri(), activity.getContentResolver(), successCopyAction);
                } else {
                    messageBuilderFactory.create().setText(R.string.cant_download_file_to_selected_location).build(activity).show();
                }
            }
        } else if (shouldDownloadMultipleFiles(selectedFiles)) {
            // One background job per file, each with its own gateway factory, all attached to the
            // shared job listener.
            BackgroundJobFactory backgroundJobFactory = BackgroundJobFactory.getInstance();
            Stream.of(backgroundJobFactory.createMultipleDownloadJobs(selectedFiles, destinationFolder, activity.getContentResolver(), new DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator, CHUNK_SIZE, apiClientWrapper)))
                    .forEach(job -> filesLoadingModel.execute(
                            loading -> loading.addJob(job, downloadTaskListener)));
        } else if (hasAtLeastOneDirectory(selectedFiles)) {
            // The whole selection, files and folders together, becomes one archive in the picked
            // folder.
            filesLoadingModel.execute(
                    loading -> loading.addJob(
                            BackgroundJobFactory.getInstance().createZIPDownloadJob(
                                    selectedFiles,
                                    localFilePath,
                                    destinationFolder,
                                    activity,
                                    new DownloadArchiveGatewayFactoryImpl(apiClientWrapper)),
                            downloadTaskListener)
            );
        } else if (selectedFiles.size() == 1) {
            // Reached only for one uncached, non-directory file; an empty selection falls through
            // every branch and nothing starts.
            filesLoadingModel.execute(loading -> loading.addDownloadJob(
                    selectedFiles.get(0),
                    localFilePath,
                    activity.getContentResolver(),
                    destinationFolder,
                    downloadTaskListener,
                    new DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator, CHUNK_SIZE, apiClientWrapper))
            );
        }
    }

    private boolean hasAtLeastOneDirectory(List<FileInfo> fileInfoList) {
        return Stream.of(fileInfoList).anyMatch(IGalleryInfo::isDirectory);
    }

    /**
     * Returns false without running the action while a dangerous operation waits for confirmation;
     * the confirmation callback later runs it with camera upload deactivated.
     */
    public boolean onToolbarItemClick(ToolbarItem item) {
        // A dangerous operation on the auto-upload folder is handled by the callback once confirmed
        boolean isNeedToConfirmDangerousOperation = toolbarDangerousOperationHandler.handle(
                item.getType(),
                getSelectedFiles(),
                () -> handleToolbarClickWithDeactivationCameraUpload(item));

        return !isNeedToConfirmDangerousOperation && handleToolbarClick(item);
    }

    /**
     * Runs after the user confirms a dangerous action on the upload folder: camera upload is
     * turned off first, then the action proceeds normally.
     */
    private void handleToolbarClickWithDeactivationCameraUpload(ToolbarItem toolbarItem) {
        cameraUploadActivationController.deactivate();
        handleToolbarClick(toolbarItem);
    }

    /**
     * Returns true for every known item type and false otherwise. DELETE and MOVE report command
     * start right after their flow begins, and INFO only reports a start.
     */
    private boolean handleToolbarClick(ToolbarItem toolbarItem) {
        switch (toolbarItem.getType()) {
            case DELETE:
                onDeleteBtnClicked();
                commandControllerListener.onCommandStart(ToolbarItemType.DELETE);
                return true;
            case DOWNLOAD:
                onDownloadBtnClicked();
                return true;
            case DOWNLOAD_FOLDER:
                onDownloadFolderClicked();
                return true;
            case FAVORITE:
            case REMOVE_FROM_FAVORITE:
                onFavoriteBtnClicked();
                return true;
            // Replaces the stored access token with a fixed literal and confirms with a message,
            // so later authorized requests run with an invalid token.
            case SIMULATE_TOKEN_EXPIRED:
                simulateTokenExpired();
                return true;
            case ADAPT_SHARE_SETTINGS:
                onAdaptShareSettingsClicked();
                return true;
            case SOCIAL_SHARE:
            case REMOVE_SOCIAL_SHARE:
                onSocialShareBtnClicked();
                return true;
            case MOVE:
                onMoveBtnClicked();
                commandControllerListener.onCommandStart(ToolbarItemType.MOVE);
                return true;
            // COPY_FILE and COPY lead to the same copy chooser.
            case COPY_FILE:
                onCopyFileBtnClicked();
                return true;
            case RENAME:
                onRenameClick();
                return true;
            case COPY:
                onCopyFileBtnClicked();
                return true;
            case OPEN_WITH:
                onOpenWithBtnClicked();
                return true;
            case SEND_FILE_TO:
                onSendToBtnClicked();
                return true;
            case INFO:
                commandControllerListener.onCommandStart(ToolbarItemType.INFO);
                return true;
            default:
                return false;
        }
    }

    private void simulateTokenExpired() {
        oAuthPreferenceManager.saveAccessToken("InvalidToken");
        messageBuilderFactory.create()
                .setText(R.string.access_token_invalidated)
                .build(activity)
                .show();
    }

    /**
     * Called once from the constructor; the same listener then serves every download job of this
     * controller.
     */
    private BaseCABControllerBackgroundJobActivityListener createBackgroundJobActivityListener() {
        return new BaseCABControllerBackgroundJobActivityListener(messageBuilderFactory);
    }

    /**
     * Compares names already in the picked folder against the current selection to split it into
     * new files and files to overwrite.
     */
    private DownloadFilesBundle getDownloadFilesBundle(Uri treeUri) {
        List<String> localFileNames = getLocalFileNames(treeUri);
        List<FileInfo> selectedFiles = getSelectedFiles();
        return parseDownloadFiles(selectedFiles, localFileNames);
    }

    /**
     * Lists the names of the entries in the picked tree through a provider built for that URI.
     */
    private List<String> getLocalFileNames(Uri treeUri) {
        return entityProviderFactory.create(
                new ContextWrapper(activity).getApplicationContext(),
                treeUri
        ).listFiles();
    }

    /**
     * With any directory in the selection, nothing is checked for overwriting and everything goes
     * to the ZIP download. Otherwise files are split by name: with a.jpg and b.pdf selected and
     * a.jpg present locally, a.jpg goes to override and b.pdf to download.
     */
    private DownloadFilesBundle parseDownloadFiles(List<FileInfo> selectedFiles, List<String> localFileNames) {
        DownloadFilesBundle downloadFilesBundle = new DownloadFilesBundle();
        if (hasAtLeastOneDirectory(selectedFiles)) {
            downloadFilesBundle.filesForDownload.addAll(selectedFiles);
        } else {
            for (FileInfo fileInfo : selectedFiles) {
                if (localFileNames.contains(fileInfo.getName())) {
                    downloadFilesBundle.filesForOverride.add(fileInfo);
                } else {
                    downloadFilesBundle.filesForDownload.add(fileInfo);
                }
            }
        }
        return downloadFilesBundle;
    }

    /**
     * With nothing to overwrite, the action runs at once with an empty list. Otherwise
     * OverwriteDialogsWrapper, which takes the action, is shown only while the activity is alive;
     * a finishing activity shows no dialogs and starts no download.
     */
    private void proceedOverrideFileDialogs(List<FileInfo> filesForOverride, ParamAction<List<FileInfo>> action) {
        if (filesForOverride.isEmpty()) {
            action.execute(new ArrayList<>());
        } else {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                new OverwriteDialogsWrapper(filesForOverride, action, activity).showOverrideDialogs();
            }
        }
    }

    /**
     * Deletes the local document with each file's name from the destination folder; names that are
     * not found are skipped.
     */
    private void deleteExistedFiles(List<FileInfo> filesForDeletion, DocumentFile destinationDir) {
        for (FileInfo fileInfo : filesForDeletion) {
            DocumentFile oldDocument = destinationDir.findFile(fileInfo.getName());
            if (oldDocument != null) {
                oldDocument.delete();
            }
        }
    }

    /**
     * Copies a cached file into the given document URI on a new plain thread, so the stream copy
     * stays off the main thread.
     */
    private void performSimpleCopyFromCache(FileInfo fileInfo, Uri oauth2TempOutputUri,
                                            ContentResolver contentResolver,
                                            ParamAction<FileInfo> successAction) {
        new Thread() {
            @Override
            public void run() {
                // The output is opened in write-append mode and the input is the cached file read
                // through the content resolver; try-with-resources closes both streams even on
                // error.
                try (OutputStream mOutputStream = contentResolver.openOutputStream(oauth2TempOutputUri, "wa");
                     InputStream input = contentResolver.openInputStream(Uri.fromFile(fileCacheManager.getCachedFile(fileInfo)))) {
                    if (mOutputStream != null && input != null) {
                        // Success is reported only when the number of bytes copied equals the
                        // file's content length; a shorter or longer copy ends silently without
                        // the notification or message.
                        if (FileUtils.copyBetweenStreams(input, mOutputStream) == fileInfo.getContentLength()) {
                            postProcessDownloadedFile(fileInfo, new File(oauth2TempOutputUri.toString()));
                            successAction.execute(fileInfo);
                        }
                        mOutputStream.close();
                        input.close();
                    }
                } catch (IOException e) {
                    // An I/O failure is printed, and the user message is posted to the UI thread
                    // because this code runs on the copy thread.
                    e.printStackTrace();
                    activity.runOnUiThread(() -> messageBuilderFactory.create().setText(R.string.cant_download_file_to_selected_location).build(activity).show());
                }
            }
        }.start();
    }

    /**
     * Only images and streamed videos written outside the app's cache folder are recorded as
     * synced local media and handed to a media scanner; files inside the cache folder are left
     * alone.
     */
    private void postProcessDownloadedFile(FileInfo fileInfo, File file) {
        boolean isDownloadedInInnerCache = file.getAbsolutePath().startsWith(pathProvider.getCacheFolderPath());
        boolean isMediaFile = FileProcessingManager.isNativeTypeImageContent(fileInfo) || FileProcessingManager.isVideoStreamedContent(fileInfo);
        if (!isDownloadedInInnerCache && isMediaFile) {
            localMedia.saveLocalMediaUriAsSynced(file.getAbsolutePath());
            new SingleMediaScanner(AppContextWrapper.create().getContext(), file);
        }
    }

    /**
     * Used for move paste and delete: a forbidden API error gets the localized access-denied
     * message in place of the raw one, and every other error passes through unchanged.
     */
    private ICommandListener createCommandListenerWithForbiddenErrorTransformation() {
        return new ClipboardHandler() {
            @Override
            public void onCommandDidFinishWithError(ICommand command, String errorMessage, Throwable error) {
                super.onCommandDidFinishWithError(
                        command,
                        isForbiddenApiException(error) ? createForbiddenApiExceptionMessage() : errorMessage,
                        error
                );
            }
        };
    }

    /**
     * Wraps the given listener, for rename, with the same forbidden-error rewrite, and invalidates
     * the renamed file's item on success.
     */
    private ICommandListener createCommandListenerDecoratorWithForbiddenErrorTransformation(
            FileInfo selectedFile,
            ICommandListener commandListener) {
        return new CommandListenerDecorator(commandListener) {
            @Override
            public void onCommandDidFinishWithError(ICommand command, String errorMessage, Throwable error) {
                super.onCommandDidFinishWithError(
                        command,
                        isForbiddenApiException(error) ? createForbiddenApiExceptionMessage() : errorMessage,
                        error
                );
            }

            @Override
            public void onCommandDidFinish(ICommand command, String message) {
                // The item is invalidated before the wrapped listener gets the finish event.
                executeActionIfCabControllerIsPresent(listener -> listener.onShouldInvalidateItems(Collections.singletonList(selectedFile)));
                super.onCommandDidFinish(command, message);
            }
        };
    }

    private boolean isForbiddenApiException(Throwable error) {
        return new ForbiddenApiExceptionPredicate().satisfied(error);
    }

    /**
     * Joins the two localized strings with one space, access denied first and the write-permission
     * note second.
     */
    private String createForbiddenApiExceptionMessage() {
        return String.format("%s %s", activity.getString(R.string.access_denied), activity.getString(R.string.write_permission_msg));
    }

    /**
     * shareLinkHandled starts true so onStart shows nothing before any link is created;
     * createShareLink clears it, and showing a menu or the editor sets it again.
     */
    private class ShareLinkBottomSheetWrapperStateBundle {
        boolean shareLinkCreated;
        boolean shareLinkHandled = true;
        FileInfo file;
    }

    /**
     * Grant opens the folder picker for the current folder download; denial reuses the
     * download-denied message with its settings shortcut.
     */
    private class DownloadFoldersPermissionListener extends BasePermissionListener {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            onDownloadCurrentFolderAllowed();
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            onDownloadSelectedFilesDenied();
        }
    }

    /**
     * Grant continues the selected-files download with its offline and selection checks; denial
     * shows the settings shortcut message.
     */
    private class DownloadFilesPermissionListener extends BasePermissionListener {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            onDownloadSelectedFilesAllowed();
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            onDownloadSelectedFilesDenied();
        }
    }

    /**
     * Grant runs the favorite toggle for the whole selection; denial asks for storage permission
     * with a settings shortcut.
     */
    private class FavoritesPermissionListener extends BasePermissionListener {
        @Override
        public void onPermissionGranted(PermissionGrantedResponse response) {
            onAddSelectedFilesToFavoriteAllowed();
        }

        @Override
        public void onPermissionDenied(PermissionDeniedResponse response) {
            onAddSelectedFilesToFavoriteDenied();
        }
    }

    /**
     * Result of parseDownloadFiles. The OPEN_DOCUMENT_TREE flow adds the files confirmed for
     * overwrite to filesForDownload before starting the download.
     */
    private class DownloadFilesBundle {
        final List<FileInfo> filesForOverride = new ArrayList<>();
        final List<FileInfo> filesForDownload = new ArrayList<>();
    }
}
