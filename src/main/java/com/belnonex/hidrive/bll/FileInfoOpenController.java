/*
 * Routes a user's request to open a remote file to the right viewer: the built-in media player, a
 * streaming app, the pictures viewer, the PDF viewer, a web page handler or an external app.
 * Public entry points only push an action into a debounced subject, so rapid repeated taps
 * collapse into one open. Each action first checks a permission, and its listener then picks a
 * path based on processing status and content type. Most paths download the content through the
 * shared download manager and then re-enter through openFileActivitiesDialog, which finds the file
 * cached on the second pass and shows it.
 */
package com.belnonex.hidrive.bll;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.sellalin.zuzik.multipleplayer.player_source_release_strategy.DoNotReleaseIfExistsSourceInfoReleaseStrategy;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.PlayerActivity;
import com.belnonex.hidrive.activity.pictureviewer.PicturesViewerActivity;
import com.belnonex.hidrive.activity.pictureviewer.search.SearchRepository;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.encrypting.DefaultOrEncryptedGetFileGatewayFactory;
import com.belnonex.hidrive.api.bll.file.get_file_url.GetFileUrlGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.cached_file_provider.FileInfoCachedFileProvider;
import com.belnonex.hidrive.bll.files_loader.CachedFilesLoader;
import com.belnonex.hidrive.bll.files_loader.FullDirectoryFilesLoader;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.bll.meta.GetFileMetadataGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.base.BaseUtils;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.intent.IntentBuilder;
import com.belnonex.hidrive.core.intent.OpenSettingsAction;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.ui.stylized.ICustomFonts;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.file_view_display_params.GalleryInfoSorter;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;
import com.belnonex.hidrive.db.dal.RemoteFileDBInfo;
import com.belnonex.hidrive.db.room.annotation.FavoritesDatabase;
import com.belnonex.hidrive.dialogs.wrappers.ChooseDownloadOrStreamDialogWrapper;
import com.belnonex.hidrive.dialogs.wrappers.UnsupportedFileMessageDialogWrapper;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.manager.download.DownloadFileManager;
import com.belnonex.hidrive.manager.download.DownloadManager;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader;
import com.belnonex.hidrive.pdfviewer.PdfViewer;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.tracking.TrackingEvent;
import com.belnonex.hidrive.tracking.TrackingPage;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.upload.UploadEditedPdfFileModel;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.utils.PathUtils;
import com.belnonex.hidrive.views.file.OpenFileBottomSheetWrapper;
import com.belnonex.hidrive.views.web_page.OpenWebPageBottomSheetWrapper;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

public class FileInfoOpenController {

    /**
     * Passed to the gateway factory that builds the download gateway.
     */
    private static final int CHUNK_SIZE = 1024;

    /**
     * The injected fields below stay null until the constructor calls injectMembersWithoutViews,
     * so they must not be read before that call.
     */
    @Inject
    private CacheManager cacheManager;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private FolderPermissionLoader folderPermissionLoader;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private FileCacheManager fileCacheManager;
    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;
    @Inject
    private EventTracker<TrackingPage, TrackingEvent> tracker;
    @Inject
    private SearchRepository searchRepository;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private FileProcessing fileProcessing;
    @Inject
    @FavoritesDatabase
    private Scheduler favoritesScheduler;
    @Inject
    private UploadEditedPdfFileModel uploadEditedFileModel;
    @Inject
    private ICustomFonts customFonts;
    @Inject
    private Logger logger;

    /**
     * Decides which files go through handlePdf; it is checked before the image and web page cases,
     * so a file it accepts never reaches those branches.
     */
    @Inject
    @com.belnonex.hidrive.predicate.pdfviewer.PdfViewer
    private Predicate pdfViewerSupportedFileFormatPredicate;
    @Inject
    private PdfViewer pdfViewer;

    /**
     * Used only for the permission-denied messages, which carry a Settings action and need to stay
     * visible long enough to be tapped.
     */
    private final Duration importantMessageDuration = new Duration.Seconds(5);
    /**
     * Every public open request is pushed here as an Action; the constructor's debounced
     * subscription runs only the latest one.
     */
    private PublishSubject<Action> openFileWithDebounceSubject = PublishSubject.create();

    private DownloadFileManager downloadFileManager;

    private BaseSpyableActivity activity;
    /**
     * Shared by the download manager and the PDF code, so a file downloaded by one is found by the
     * other.
     */
    private final FileInfoCachedFileProvider cachedFileProvider;

    /**
     * Must be built with a live activity, because every dialog, message and intent is started from
     * it.
     */
    public FileInfoOpenController(BaseSpyableActivity activity) {
        // Runs first because cacheManager, fileInfoDecorator and apiClientWrapper are used just
        // below to build the cache provider and download manager.
        RoboGuice.getInjector(activity.getApplicationContext()).injectMembersWithoutViews(this);
        this.activity = activity;

        cachedFileProvider = new FileInfoCachedFileProvider(cacheManager);
        downloadFileManager = new DownloadFileManager(activity,
                new DownloadManager(new DefaultOrEncryptedGetFileGatewayFactory(fileInfoDecorator, CHUNK_SIZE, apiClientWrapper)),
                cacheManager, cachedFileProvider);

        // An action runs only after 300 ms pass with no newer action, and earlier pending ones are
        // dropped. For example, with taps at 0 ms and 100 ms only the second action runs, at about
        // 400 ms, on the main thread.
        openFileWithDebounceSubject
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action::execute);
    }

    /**
     * Queues a storage permission check whose listener continues with onOpenFileAllowed, which can
     * use sortType and mode to build a playlist or gallery.
     */
    public void openFile(FileInfo fileInfo, SortType sortType, FileSourceMode mode) {
        openFileWithDebounceSubject.onNext(
                () -> PermissionsController.checkPermissionsWithListener(activity, new OpenFilePermissionListener(fileInfo, sortType, mode), Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Queues the open-with path, which skips the built-in player, PDF viewer and pictures viewer
     * and goes straight to streaming, external apps or an error.
     */
    public void openFileWith(FileInfo fileInfo) {
        openFileWithDebounceSubject.onNext(
                () -> PermissionsController.checkPermissionsWithListener(activity, new OpenWithFilePermissionListener(fileInfo), Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Also the re-entry point after a download finishes, so the second pass is debounced like a
     * user tap.
     */
    public void openFileActivitiesDialog(FileInfo fileInfo, BaseUtils.FileOperation operation) {
        openFileWithDebounceSubject.onNext(
                () -> openFileActivities(fileInfo, operation));
    }

    /**
     * If the activity is not at least RESUMED, the request is dropped without any message. This
     * also covers download callbacks that finish while the screen is in the background.
     */
    private void openFileActivities(FileInfo fileInfo, BaseUtils.FileOperation operation) {
        FileInfo file = fileInfo;
        if(activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            if (file.isDirectory()) {
                Log.w(getClass().getSimpleName(), "Can't create intent for directory");
            } else if (operation == BaseUtils.FileOperation.VIEW_PDF) {
                openInPdfViewer(file);
            } else if (canOpenFile(file)) {
                // Favorites still being downloaded would give a partial file, so they are refused
                // here before the cache is read.
                FavoritesController.getInstance().isFileDownloading(fileInfo, fileIsDownloading -> {
                    if (fileIsDownloading) {
                        showFavoriteFileIsProcessingError();
                    } else {
                        File cachedFile = fileCacheManager.getCachedFile(file);
                        // A cached file is the normal result of the second pass. A missing one
                        // means a download is needed, and its callback calls this method again
                        // with the same operation.
                        if (cachedFile != null) {
                            // VIEW_LINK files hold a URL as text, so they are read and opened as a
                            // web page instead of being handed to a viewer app.
                            if (operation == BaseUtils.FileOperation.VIEW_LINK) {
                                openWebPage(cachedFile);
                            } else {
                                showFile(fileInfo, cachedFile);
                            }
                        } else {
                            if (isEnoughSpaceAvailable(file)) {
                                downloadFileManager.downloadContent(file, (f) -> openFileActivitiesDialog(file, operation));
                            }
                        }
                    }
                });
            } else {
                showOpeningFileErrorDialog();
            }
        }
    }

    /**
     * Opening the PDF viewer requires the camera permission; OpenPdfFilePermissionListener then
     * works out whether editing is allowed.
     */
    private void openInPdfViewer(FileInfo fileInfo) {
        PermissionsController.checkPermissionsWithListener(activity, new OpenPdfFilePermissionListener(fileInfo, folderPermissionLoader), Manifest.permission.CAMERA);
    }

    /**
     * Returns true when the file is already cached, because no new download is needed. Otherwise
     * it compares the content length with free external storage. For example, 50 MB of content
     * against 20 MB free shows the no-space message and returns false.
     */
    private boolean isEnoughSpaceAvailable(FileInfo fileInfo) {
        if (fileCacheManager.getCachedFile(fileInfo) == null && fileInfo.getContentLength() > FileUtils.getAvailableExternalStorageSizeInBytes()) {
            messageBuilderFactory.create()
                    .setText(activity.getString(R.string.msg_download_file_no_free_space))
                    .build(activity).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Work happens in a callback because the playlist may be loaded asynchronously. The source
     * list must be set before switching to the file, and the player starts before its activity
     * opens.
     */
    private void startBuiltInMediaPlayer(final FileInfo file, final SortType sortType, final FileSourceMode mode) {
        createPlayList(file, sortType, mode, new ParamAction<List<FileInfo>>() {
            @Override
            public void execute(List<FileInfo> list) {
                playerModel.setSourceInfos(list, new DoNotReleaseIfExistsSourceInfoReleaseStrategy<FileInfo>());
                playerModel.switchToSourceInfo(file);
                playerModel.play();
                // Audio content gets the audio player screen and anything else gets the video
                // screen; both receive the mode.
                activity.startActivity(FileProcessingManager.isAudioStreamedContent(file)
                        ? PlayerActivity.createAudioPlayerIntent(activity, mode)
                        : PlayerActivity.createVideoPlayerIntent(activity, mode));
                // Passing 0 for both animations starts the player without a transition.
                activity.overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Builds a playlist of neighbors of the same media kind as the chosen file, sorted like the
     * list the user came from.
     */
    private void createPlayList(final FileInfo file, final SortType sortType, final FileSourceMode mode, final ParamAction<List<FileInfo>> resultAction) {
        resolveNeighborFiles(file, mode, sortType, new ParamAction<List<FileInfo>>() {
            @Override
            public void execute(List<FileInfo> neighbors) {
                // Loops from the end so that removing an item never shifts indexes still to be
                // visited. For an audio file with neighbors [a.mp3, b.jpg, c.mp3], b.jpg is
                // removed. A file that is neither audio nor video keeps every neighbor.
                for (int index = neighbors.size() - 1; index >= 0; index--) {
                    if (FileProcessingManager.isAudioStreamedContent(file) && !FileProcessingManager.isAudioStreamedContent(neighbors.get(index))
                            || FileProcessingManager.isVideoStreamedContent(file) && !FileProcessingManager.isVideoStreamedContent(neighbors.get(index))) {
                        neighbors.remove(index);
                    }
                }

                new GalleryInfoSorter<FileInfo>().sort(neighbors, sortType);
                // If filtering leaves nothing, for example with an unknown mode whose neighbors
                // were never delivered or a folder with no matching files, the chosen file alone
                // is played.
                resultAction.execute(addInitialFileIfCannotResolvePlaylist(file, neighbors));
            }
        });
    }

    /**
     * The single-item list returned here is immutable, so callers must not add to or remove from
     * it.
     */
    private List<FileInfo> addInitialFileIfCannotResolvePlaylist(FileInfo file, List<FileInfo> neighbors) {
        if (neighbors.isEmpty()) {
            return Collections.singletonList(file);
        } else {
            return neighbors;
        }
    }


    /**
     * Calls action once with the candidate neighbors, on the main thread for the async cases. For
     * an unlisted mode, or when the favorites or folder load fails, action is never called, so the
     * player does not start and the error is only printed.
     */
    private void resolveNeighborFiles(FileInfo file, FileSourceMode mode, SortType sortType, ParamAction<List<FileInfo>> action) {
        ArrayList<FileInfo> neighbors = new ArrayList<>();
        switch (mode) {
            case FAVORITES:
                FavoritesController.getInstance().getAllAsFiles(sortType)
                        .subscribeOn(favoritesScheduler)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(action::execute, Throwable::printStackTrace);
                break;

            // Shares have no neighbor list, so the playlist holds just the chosen file.
            case SHARES:
                neighbors.add(file);
                action.execute(neighbors);
                break;

            case FOLDER:
                // Loads the whole parent folder of the file, using the cached listing helper with
                // the network availability check, on an IO thread.
                new CachedFilesLoader(
                        new FullDirectoryFilesLoader(apiClientWrapper),
                        networkAvailability,
                        cachedRemoteFileMgr, fileInfoDecorator)
                        .load(PathUtils.extractPath(file.getFullPath()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(action::execute, Throwable::printStackTrace);
                break;

            case SEARCH:
                // A copy is passed so that removals in createPlayList do not change the
                // repository's own list.
                action.execute(new ArrayList<>(searchRepository.getAll()));
                break;

            default:
                //do nothing
                break;

        }
    }

    /**
     * True if the file can be shown in the internal web view or if some app on the device can open
     * it.
     */
    private boolean canOpenFile(FileInfo fileInfo) {
        return FileProcessingManager.canBeOpenedInWebViewInternally(fileInfo)
                || FileProcessingManager.isFileCanBeOpened(activity, fileInfo);
    }

    /**
     * Asks the server for a streaming URL and hands it to an external player. The progress bar is
     * shown until the result arrives.
     */
    private void requestMediaLink(final FileInfo fileInfo) {
        activity.setProgressBarVisibility(true);
        GetFileUrlGateway gateway = new GetFileUrlGateway(fileInfo.getPath(), apiClientWrapper);
        gateway.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DomainGatewayResult<String> domainGatewayResult) -> {
                    activity.setProgressBarVisibility(false);
                    // A result without an error is taken as a usable URL; any gateway error or
                    // thrown exception shows the same streaming server message.
                    if (domainGatewayResult.getError() == null) {
                        tryStreamFile(fileInfo, domainGatewayResult.getResult());
                    } else {
                        showError(R.string.streaming_server_error);
                    }
                }, (Throwable e) -> showError(R.string.streaming_server_error));
    }

    /**
     * Uses a wildcard audio or video MIME type so any installed player can accept the URL. When
     * none can, the streaming error is shown.
     */
    private void tryStreamFile(FileInfo fileInfo, String urlString) {
        boolean isMusic = FileProcessingManager.isAudioStreamedContent(fileInfo);
        Uri path = Uri.parse(urlString);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, isMusic ? "audio/*" : "video/*");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            showError(R.string.streaming_error);
        }
    }

    /**
     * The pictures viewer gets the same mode and sort order as the player, so it can page through
     * neighbors. Its result returns to the activity under request code 12.
     */
    private void showPicturesViewer(FileInfo file, FileSourceMode mode, SortType sortType) {
        activity.startActivityForResult(
                PicturesViewerActivity.createIntentForFilesManager(activity, file, sortType, mode), 12);
    }

    private void showError(String msg) {
        messageBuilderFactory
                .create()
                .setText(msg)
                .build(activity).show();
    }

    private void showError(int resId) {
        messageBuilderFactory
                .create()
                .setText(activity.getString(resId))
                .build(activity).show();
    }

    /**
     * Opens a downloaded file in an external app. With exactly one matching app it is launched
     * directly, and with several the user picks from a bottom sheet. Any exception on the way
     * shows the cannot-open message with the file's display name.
     */
    private void showFile(FileInfo file, File f) {
        Intent intent = null;
        try {
            System.gc();

            List<ResolveInfo> packagesItems = FileProcessingManager.getExternalApplicationsForViewing(activity, file, FileUriFactory.create(activity, f));
            if (packagesItems.size() == 1) {
                // The launch intent uses a URI from AndroidHelper, while the app lookup above uses
                // one from FileUriFactory.
                Uri uri = AndroidHelper.getUriForFile(f, activity);
                intent = IntentBuilder.createOpenFileIntent(packagesItems.get(0), file, uri);
                activity.startActivity(intent);
            } else if (packagesItems.size() > 1) {
                showOpenFileBottomSheet(file, f);
            }
        } catch (Exception e) {
            showError(activity.getString(R.string.cant_open_file) + " " + fileInfoDecorator.getDisplayName(file));
        }
    }

    private void showOpenFileBottomSheet(FileInfo file, File f) {
        OpenFileBottomSheetWrapper dialog = new OpenFileBottomSheetWrapper(activity, file, f);
        dialog.setTitle(activity.getString(R.string.open_file_sheet_title));
        dialog.show(activity.getSupportFragmentManager(), "bottomSheetDialogFragment");
    }

    private void showOpenWebPageBottomSheet(String content) {
        OpenWebPageBottomSheetWrapper dialog = new OpenWebPageBottomSheetWrapper(activity, content);
        dialog.setTitle(activity.getString(R.string.open_file_sheet_title));
        dialog.show(activity.getSupportFragmentManager(), "bottomSheetDialogFragment");
    }

    /**
     * Checks run in priority order, so the first matching case decides the path. The order is:
     * processing status, built-in media, stream-or-download choice for uncached streamable files,
     * PDF predicate, images, web pages, then any other openable file.
     */
    private void onOpenFileAllowed(final FileInfo file, final SortType sortType, final FileSourceMode mode) {
        fileProcessing.getFileProcessingStatus(file).subscribe(
                status -> {
                    // A file still being downloaded or migrated cannot be opened yet and gets the
                    // not-synchronized message. An uploading file gets its own message.
                    if (status != FileProcessing.FileProcessingStatus.FILE_IS_DOWNLOADING && status != FileProcessing.FileProcessingStatus.MIGRATION_IN_PROGRESS &&
                            status != FileProcessing.FileProcessingStatus.MIGRATION_TO_DATABASE_IN_PROGRESS) {
                        if (status == FileProcessing.FileProcessingStatus.FILE_IS_UPLOADING) {
                            showFileIsUploadingError();
                        } else if (FileProcessingManager.isAudioStreamedContent(file) || FileProcessingManager.isVideoStreamedContent(file)) {
                            startBuiltInMediaPlayer(file, sortType, mode);
                        } else if (FileProcessingManager.isPossiblyCanStreamContent(file) && fileCacheManager.getCachedFile(file) == null) {
                            showChooseDownloadOrStreamDialog(file);
                        } else if (pdfViewerSupportedFileFormatPredicate.satisfied(file)) {
                            handlePdf(file);
                        } else if (FileProcessingManager.isImageContent(file)) {
                            showPicturesViewer(file, mode, sortType);
                        } else if (FileProcessingManager.isWebPageContent(file)) {
                            // Web page files skip the free space check, unlike the general case
                            // below.
                            downloadFileManager.downloadContent(file, (f) -> openFileActivitiesDialog(file, BaseUtils.FileOperation.VIEW_LINK));
                        } else if (canOpenFile(file) && isEnoughSpaceAvailable(file)) {
                            downloadFileManager.downloadContent(file, (f) -> openFileActivitiesDialog(file, BaseUtils.FileOperation.VIEW));
                        } else {
                            showOpeningFileErrorDialog();
                        }
                    } else {
                        showFavoriteFileIsProcessingError();
                    }
                });
    }

    /**
     * Opens the PDF, but when the cached copy is newer than the server copy it uploads the local
     * edits instead. Without a cached file or a network connection it opens directly.
     */
    private void handlePdf(FileInfo fileInfo) {
        File cachedFile = cachedFileProvider.provide(fileInfo);
        if (cachedFile != null & networkAvailability.available()) {
            loadAndUpdateFileInfoLastModificationTime(fileInfo)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (updatedFileInfo) -> {
                                // Compares the cached file's time with the server time. For
                                // example, cached 2000 against server 1500 means local edits
                                // exist, so the cached file is uploaded and nothing is opened;
                                // cached 1500 against server 2000 opens the file.
                                if (cachedFile.lastModified() <= updatedFileInfo.getLastModified()) {
                                    openPdfFile(updatedFileInfo);
                                } else {
                                    // An absent name leaves the upload model to choose the remote
                                    // name.
                                    updateRemotePdfFile(cachedFile, Optional.absent());
                                }
                            },
                            e -> {
                                logger.printStackTrace(new IllegalStateException("Can't load metadata", e));
                                showError(R.string.unknown_exception);
                            });
        } else {
            openPdfFile(fileInfo);
        }
    }

    /**
     * Fetches fresh metadata, takes only the first gateway emission and turns a null result into
     * an error carrying the gateway's error.
     */
    private Single<FileInfo> loadAndUpdateFileInfoLastModificationTime(FileInfo sourceFileInfo) {
        return new GetFileMetadataGatewayFactoryImpl(apiClientWrapper)
                .create(sourceFileInfo.getPath())
                .execute()
                .firstOrError()
                .flatMap(result -> result.getResult() != null
                        ? Single.just(result.getResult())
                        : Single.error(result.getError())
                )
                .map(fileInfo ->
                        (fileInfo.getLastModified() != (sourceFileInfo.getLastModified())) ?
                                updateLastModificationTime(sourceFileInfo, fileInfo.getLastModified()) :
                                sourceFileInfo);
    }

    /**
     * Only the two remote types shown can take the new time. Any other FileInfo is returned
     * unchanged.
     */
    private FileInfo updateLastModificationTime(FileInfo sourceFileInfo, Long lastModified) {
        if (sourceFileInfo instanceof RemoteFileInfo) {
            ((RemoteFileInfo) sourceFileInfo).setLastModified(lastModified);
        } else if (sourceFileInfo instanceof RemoteFileDBInfo) {
            ((RemoteFileDBInfo) sourceFileInfo).lastModified = lastModified;
        }
        return sourceFileInfo;
    }

    private void updateRemotePdfFile(File file, Optional<String> fileName) {
        uploadEditedFileModel.upload(Uri.fromFile(file), fileName);
    }

    /**
     * Downloads or refreshes the content, then re-enters with VIEW_PDF, which leads to
     * openInPdfViewer and the camera permission check.
     */
    private void openPdfFile(FileInfo file) {
        downloadFileManager.downloadContent(file, (f) -> openFileActivitiesDialog(file, BaseUtils.FileOperation.VIEW_PDF));
    }

    /**
     * Open-with path: it uses the favorites download check instead of the processing status, and
     * it never uses the built-in player, PDF viewer or pictures viewer.
     */
    private void onOpenWithFileAllowed(FileInfo file) {
        FavoritesController.getInstance().isFileDownloading(file, fileIsDownLoading -> {
            if (fileIsDownLoading) {
                showFavoriteFileIsProcessingError();
            } else {
                if (FileProcessingManager.isPossiblyCanStreamContent(file) && fileCacheManager.getCachedFile(file) == null) {
                    showChooseDownloadOrStreamDialog(file);
                } else if (canOpenFile(file) && isEnoughSpaceAvailable(file)) {
                    downloadFileManager.downloadContent(file, (f) -> openFileActivitiesDialog(file, BaseUtils.FileOperation.VIEW));
                } else {
                    showOpeningFileErrorDialog();
                }
            }
        });
    }

    private void showFavoriteFileIsProcessingError() {
        messageBuilderFactory.create()
                .setText(activity.getString(R.string.favorites_hint_file_is_not_synchronized))
                .build(activity).show();
    }

    private void showFileIsUploadingError() {
        messageBuilderFactory.create()
                .setText(activity.getString(R.string.file_is_uploading_error))
                .build(activity).show();
    }

    /**
     * Dialogs are shown only while the activity is alive; for a finishing or destroyed activity
     * the request is dropped.
     */
    private void showChooseDownloadOrStreamDialog(FileInfo file) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            new ChooseDownloadOrStreamDialogWrapper(activity, new ChooseDownloadOrStreamDialogWrapper.OnChooseDownloadOrStreamDialogListener() {
                @Override
                public void onStreamClicked() {
                    requestMediaLink(file);
                }

                @Override
                public void onDownloadClicked() {
                    // Downloading re-enters with VIEW, so the second pass shows the cached file in
                    // an external app.
                    downloadFileManager.downloadContent(file, (f) -> openFileActivitiesDialog(file, BaseUtils.FileOperation.VIEW));
                }
            }).show();
        }
    }

    /**
     * The OK action only records a tracking event; it does not retry the open.
     */
    private void showOpeningFileErrorDialog() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            new UnsupportedFileMessageDialogWrapper(activity, new Action() {
                @Override
                public void execute() {
                    tracker.trackAction(new TrackingPage.UNSUPPORTED(), new TrackingEvent.OK());
                }
            }).show();
        }
    }

    /**
     * The downloaded file's text is used as the URL. Exactly one matching app launches directly,
     * and any other count, including zero, shows the bottom sheet.
     */
    private void openWebPage(File file){
        String url = FileUtils.readFileAsString(file);
        List<ResolveInfo> packagesItems = FileProcessingManager.getExternalApplicationsForViewing(activity, url);
        if (packagesItems.size() == 1) {
            Intent intent = IntentBuilder.createOpenUrlIntent(packagesItems.get(0), url);
            activity.startActivity(intent);
        } else {
            showOpenWebPageBottomSheet(url);
        }
    }

    /**
     * Carries the open arguments across the asynchronous permission request, since the check
     * itself cannot return them.
     */
    private class OpenFilePermissionListener extends MultiPermissionsListener {
        private final FileInfo file;
        private final SortType sortType;
        private final FileSourceMode mode;

        private OpenFilePermissionListener(FileInfo file, SortType sortType, FileSourceMode mode) {
            this.file = file;
            this.sortType = sortType;
            this.mode = mode;
        }

        @Override
        public void onPermissionGranted() {
            onOpenFileAllowed(file, sortType, mode);
        }

        @Override
        public void onPermissionDeny() {
            messageBuilderFactory
                    .create()
                    .setText(activity.getString(R.string.need_storage_permissions_opening))
                    .setDuration(importantMessageDuration)
                    .setAction(activity.getString(R.string.settings), new OpenSettingsAction(activity))
                    .build(activity).show();
        }
    }

    /**
     * Same as OpenFilePermissionListener, but granting continues with the open-with path, which
     * needs only the file.
     */
    private class OpenWithFilePermissionListener extends MultiPermissionsListener {
        private final FileInfo file;

        private OpenWithFilePermissionListener(FileInfo file) {
            this.file = file;
        }

        @Override
        public void onPermissionGranted() {
            onOpenWithFileAllowed(file);
        }

        @Override
        public void onPermissionDeny() {
            messageBuilderFactory.create()
                    .setText(activity.getString(R.string.need_storage_permissions_opening))
                    .setDuration(importantMessageDuration)
                    .setAction(activity.getString(R.string.settings), new OpenSettingsAction(activity))
                    .build(activity).show();
        }
    }


    /**
     * Decides, off the main thread, whether the viewer may edit, then opens the cached copy. If
     * the cached file is missing or was deleted in the meantime, nothing is opened and no message
     * is shown.
     */
    private class OpenPdfFilePermissionListener extends MultiPermissionsListener {
        private final FolderPermissionLoader folderPermissionLoader;
        private final FileInfo file;

        private OpenPdfFilePermissionListener(FileInfo file, FolderPermissionLoader folderPermissionLoader) {
            this.file = file;
            this.folderPermissionLoader = folderPermissionLoader;
        }

        @Override
        public void onPermissionGranted() {
            // The parent directory's permissions decide editing, because a file's write access
            // follows its folder.
            editingEnabled(FileUtils.getParentDirPath(file.getFullPath()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(editable -> {
                        File f = cachedFileProvider.provide(file);
                        if (f != null && f.exists()) {
                            pdfViewer.open(activity, Uri.fromFile(f), editable);
                        }
                    }, e -> {
                        logger.printStackTrace(new IllegalStateException("Can't load folder permission", e));
                        showError(R.string.unknown_exception);
                    });
        }

        @Override
        public void onPermissionDeny() {
            messageBuilderFactory
                    .create()
                    .setText(activity.getString(R.string.need_camera_permissions))
                    .setDuration(importantMessageDuration)
                    .setAction(activity.getString(R.string.settings), new OpenSettingsAction(activity))
                    .build(activity).show();
        }

        /**
         * Only PDF content can be editable; other formats accepted by the viewer predicate open
         * read-only.
         */
        private Single<Boolean> editingEnabled(String parentFolderPath) {
            return FileProcessingManager.isPdfContent(file)
                    ? hasWritablePermission(parentFolderPath)
                    : Single.just(false);
        }

        /**
         * Folders that match the team folder predicate ask the server whether they are writable.
         * All other folders are treated as editable without a request.
         */
        private Single<Boolean> hasWritablePermission(String parentFolderPath) {
            return isPublicFolder(parentFolderPath)
                    ? folderPermissionLoader.isFolderWritable(parentFolderPath)
                    : Single.just(true);
        }

        private boolean isPublicFolder(String path) {
            return new TeamFoldersFilePredicate(activity).satisfied(path);
        }
    }

}
