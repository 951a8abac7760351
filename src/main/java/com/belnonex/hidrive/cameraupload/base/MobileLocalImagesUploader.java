/*
 * Runs the camera auto-upload pass: scans the configured local source folders, picks the photos
 * and videos that are neither in the local upload history nor already on the server, and queues
 * upload jobs for them in the progress display service. One lazily created instance holds a
 * five-thread scheduler, injected gateways and repositories, and cancel flags shared with the
 * device scanner. Once the old folder layout is migrated, run starts a chain on the scheduler that
 * blocks at each step: gather local files, ensure the upload folder, cache the remote tree and
 * load history, filter, then cancel stale jobs and add new ones. Each successful upload reported
 * through the job listener is written to the upload history and the remote cache.
 */
package com.belnonex.hidrive.cameraupload.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.annotations.DefaultWithoutRetry;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.auto_upload.AutoUploadRepository;
import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;
import com.belnonex.hidrive.background.jobs.CameraAutoUploadJob;
import com.belnonex.hidrive.background.jobs.CameraUploadWithFoldersCreationJob;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.bll.RxExtensionsKt;
import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;
import com.belnonex.hidrive.cameraupload.history.CameraUploadHistoryRepository;
import com.belnonex.hidrive.cameraupload.history.CameraUploadLoadedFile;
import com.belnonex.hidrive.cameraupload.notification.GatheringFilesForAutoUploadNotificationController;
import com.belnonex.hidrive.cameraupload.predicate.CompositePredicate;
import com.belnonex.hidrive.cameraupload.predicate.FileAlreadySyncedPredicate;
import com.belnonex.hidrive.cameraupload.predicate.FolderContainsMediaFileOrPlainSubfolderPredicate;
import com.belnonex.hidrive.cameraupload.predicate.ImageMimeTypePredicate;
import com.belnonex.hidrive.cameraupload.predicate.SupportedImagePredicate;
import com.belnonex.hidrive.cameraupload.predicate.VideoMimeTypePredicate;
import com.belnonex.hidrive.cameraupload.preparator.CameraUploadPreconditions;
import com.belnonex.hidrive.cameraupload.preparator.RemoteFileStructure;
import com.belnonex.hidrive.cameraupload.storage.DeviceFileStructure;
import com.belnonex.hidrive.cameraupload.structure.UploadDirectoryCreator;
import com.belnonex.hidrive.cameraupload.structure.UploadPathsProvider;
import com.belnonex.hidrive.cameraupload.util.CameraUploadUtils;
import com.belnonex.hidrive.cameraupload.util.InternetAvailableActionExecutor;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullAction;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.predicate.hidrivesdk.NotFoundApiExceptionPredicate;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.hash.FileInfoUtil;
import com.belnonex.hidrive.message.BottomToastMessage;
import com.belnonex.hidrive.migration.camera_upload.CameraUploadMigrationCommand;
import com.belnonex.hidrive.migration.model.MigrationCommand;
import com.belnonex.hidrive.migration.model.MigrationListener;
import com.belnonex.hidrive.migration.model.MigrationModel;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.RxUtil;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

import roboguice.RoboGuice;

public class MobileLocalImagesUploader {

    public static final String TAG = "CameraUpload";

    /**
     * Runs the gathering pass and the migration check off the calling thread.
     * startGatheringFilesForAutoUpload is synchronized, so concurrent passes still run one after
     * another.
     */
    private final Scheduler scheduler;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static volatile MobileLocalImagesUploader instance;

    private final UploadPathsProvider uploadPathsProvider;

    private final CameraUploadPreconditions cameraUploadPreconditions;

    private final Context context;

    private final InternetAvailableActionExecutor internetAvailableActionExecutor;

    private final GetFileGatewayFactory getFileGatewayFactory;

    /**
     * Built in the constructor from the cached remote file manager and path provider. It is
     * consulted only when the resolved target folder has children.
     */
    private final FileAlreadySyncedPredicate fileAlreadySyncedPredicate;

    @Inject
    @DefaultWithoutRetry
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    @Inject
    private Logger logger;

    @Inject
    private CameraUploadUtils cameraUploadUtils;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    private AutoUploadRepository autoUploadRepository;

    @Inject
    private CameraUploadHistoryRepository cameraUploadHistoryRepository;

    @Inject
    private MigrationModel migrationModel;

    @Inject
    @BottomToastMessage
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    private final DeviceFileStructure deviceFileStructure;


    /**
     * Given to every job created in createCameraUploadJobForDocumentFileContract. Only success is
     * acted on; fail, complete and deactivated callbacks do nothing here.
     */
    private final UploadJobListener uploadListener = new UploadJobListener() {

        @Override
        public void onUploadFileSuccess(String path, RemoteFileInfo remoteFileInfo) {
            MobileLocalImagesUploader.this.onUploadFileSuccess(path, remoteFileInfo);
        }

        @Override
        public void onUploadFileFail(String hPath) {
        }

        @Override
        public void onUploadComplete() {
        }

        @Override
        public void onAutoUploadDeactivated() {
        }
    };

    /**
     * Read only in startUploadLocalStorageImages. Each gathering pass resets it to false, so a
     * stop affects only the pass already running.
     */
    private final AtomicBoolean isCanceled;

    /**
     * Holds the progress-service subscription, the migration subscription and the in-flight
     * success bookkeeping observers; the success observers remove themselves when they finish.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private MobileLocalImagesUploader() {
        context = AppContextWrapper.create().getContext();
        scheduler =
                Schedulers.from(Executors.newScheduledThreadPool(5));
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        uploadPathsProvider = UploadPathsProvider.getInstance();
        internetAvailableActionExecutor = new InternetAvailableActionExecutor(context);

        cameraUploadPreconditions = CameraUploadPreconditions.getInstance();
        getFileGatewayFactory = new GetFileGatewayFactoryImpl(apiClientWrapper);

        deviceFileStructure = new DeviceFileStructure();
        isCanceled = new AtomicBoolean();
        fileAlreadySyncedPredicate = new FileAlreadySyncedPredicate(cachedRemoteFileMgr, uploadPathsProvider);

        // The listener is attached only when filesLoadingModel hands over the service, so the
        // last-upload date is recorded whenever the service reports that all camera-upload jobs
        // are loaded.
        compositeDisposable.add(getProgressDisplayViewService().subscribe(progressDisplayViewService -> {
            progressDisplayViewService.setAllCameraUploadJobsLoadedListener(this::updateLastSuccessfulUploadDate);
        }));
    }

    public static synchronized MobileLocalImagesUploader getInstance() {
        if (instance == null) {
            instance = new MobileLocalImagesUploader();
        }
        return instance;
    }

    /**
     * Entry point. Nothing happens unless photo upload is enabled, even when video upload is on.
     * Until the folder structure is marked migrated, the migration check runs through the
     * internet-available executor instead of a normal pass.
     */
    public void run() {
        if (PreferenceSettingsManager.cameraPhotoUpload()) {
            if (!PreferenceSettingsManager.cameraUploadStructureMigrated()) {
                internetAvailableActionExecutor.execute(this::runMigrationIfNeeded, false);
            } else {
                run(PreferenceSettingsManager.cameraPhotoUpload(), PreferenceSettingsManager.cameraVideoUpload());
            }
        }
    }

    /**
     * Waits for the progress service, then checks the network on a scheduler thread. If the
     * network is not appropriate, the pass is skipped silently and the preconditions are left
     * untouched. The subscribe result is not kept, hence the lint suppression.
     */
    @SuppressLint("CheckResult")
    final void run(final boolean isCameraPhotoUpload, final boolean isCameraVideoUpload) {
        filesLoadingModel.execute(progressDisplayViewService ->
                Completable.fromAction(() -> {
                    if (cameraUploadUtils.isAppropriateNetworkAccessible()) {
                        startGatheringFilesForAutoUpload(isCameraPhotoUpload, isCameraVideoUpload);
                    }
                }).subscribeOn(scheduler).subscribe()
        );
    }

    /**
     * Synchronized so that two passes never interleave. Both cancel flags are reset first, so a
     * stop issued before this point is discarded. The pass stops before any server call when the
     * source folders are null or when cameraUploadPreconditions reports no change for this file
     * list and video flag.
     */
    private synchronized void startGatheringFilesForAutoUpload(boolean isCameraPhotoUpload, boolean isCameraVideoUpload) {
        deviceFileStructure.setCanceled(false);
        isCanceled.set(false);

        logInfo("Start camera upload preparation");
        GatheringFilesForAutoUploadNotificationController.Companion.show(context);
        List<AutoUploadSourceFolder> sourceFolders = RxUtil.blockingGet(autoUploadRepository.getSourceFolders());

        // Stays null only on the null-source-folders branch, which never reads it.
        List<DocumentFileContract> arrayDeviceFiles = null;
        if (sourceFolders == null) {
            logInfo("Source folders = null");
        } else {
            logInfo("Start getLocalFiles");
            arrayDeviceFiles = getLocalFiles(sourceFolders);
            logInfo("End getLocalFiles:" + arrayDeviceFiles.size());
            boolean preconditionsIsChanged = cameraUploadPreconditions.isChanged(arrayDeviceFiles, isCameraVideoUpload);
            if (preconditionsIsChanged) {
                final String uploadPath = uploadPathsProvider.getUploadDirPath();
                final FileInfo uploadFolder = createUploadFolderIfNeeded(uploadPath);
                if (uploadFolder != null) {
                    startRetrievingLocalGalleryImagesAsync(uploadFolder, isCameraPhotoUpload, isCameraVideoUpload, arrayDeviceFiles);
                } else {
                    logInfo("Can't create upload directory");
                    // Every path that gives up after a change was detected calls clear(), here and
                    // in the two retrieval methods.
                    cameraUploadPreconditions.clear();
                }
            } else {
                logInfo("CameraUploadPreconditions didn't change");
            }
        }

        // Reached on every normal return path, so the gathering notification shown at the start is
        // always hidden unless an exception escapes.
        GatheringFilesForAutoUploadNotificationController.Companion.hide(context);
        logInfo("Finish camera upload preparation");
    }

    /**
     * Sets the flag read by the device scanner and the one checked before jobs are queued.
     * Filtering already under way still finishes, but no new jobs are added after it.
     */
    public void stopGatheringFilesForAutoUpload() {
        deviceFileStructure.setCanceled(true);
        isCanceled.set(true);
    }

    /**
     * The photo preference is checked again because it may have changed during the scan. With an
     * empty device list, remote caching and history loading are skipped and loadedFiles stays an
     * empty non-null set. The pass then reaches startUploadLocalStorageImages with an empty set,
     * where getJobsToCancel cancels every existing camera job.
     */
    private void startRetrievingLocalGalleryImagesAsync(final FileInfo uploadFolder,
                                                        final boolean isCameraPhotoUpload,
                                                        final boolean isCameraVideoUpload,
                                                        final List<DocumentFileContract> arrayDeviceFiles) {
        if (PreferenceSettingsManager.cameraPhotoUpload()) {

            Set<CameraUploadLoadedFile> loadedFiles = new HashSet<>();
            if (!arrayDeviceFiles.isEmpty()) {
                cacheRemoteStructure(uploadFolder);
                loadedFiles = RxUtil.blockingGet(cameraUploadHistoryRepository.getLoadedFiles());
            }
            if (loadedFiles != null) {
                logInfo("Loaded files size:" + loadedFiles.size());
                startRetrievingLocalGalleryImages(uploadFolder, isCameraPhotoUpload, isCameraVideoUpload, arrayDeviceFiles, loadedFiles);
            } else {
                logInfo("Canceled retrieving of local nodes(loadedFiles = null)");
                cameraUploadPreconditions.clear();
            }
        } else {
            logInfo("Canceled retrieving of local nodes(cameraPhotoUpload = " + PreferenceSettingsManager.cameraPhotoUpload() + ")");
        }
    }

    /**
     * Resolves the device-named target folder under the upload root and caches its tree
     * recursively. When the target cannot be resolved, nothing is cached and the pass continues.
     */
    private void cacheRemoteStructure(FileInfo uploadFolder) {
        logInfo("Start remote file structure caching");
        final FileInfo targetFolder = getTargetUploadDirectory(uploadFolder);
        if (targetFolder != null) {
            new RemoteFileStructure(context).recursiveCacheDirectory(targetFolder.getPath());
        }
        logInfo("Finish remote file structure caching");
    }

    /**
     * Images must pass both the image MIME type check and the supported-image check; videos need
     * only the video MIME type check. Results go into one set, so a file matched by both branches
     * is queued once. If photo upload is switched off or the network drops, the preconditions are
     * cleared and no jobs are cancelled or added.
     */
    private synchronized void startRetrievingLocalGalleryImages(final FileInfo uploadFolder,
                                                                final boolean isCameraPhotoUpload,
                                                                final boolean isCameraVideoUpload,
                                                                final List<DocumentFileContract> arrayDeviceFiles,
                                                                final Set<CameraUploadLoadedFile> loadedFiles) {

        final Set<DocumentFileContract> filesToUpload = new HashSet<>();

        logInfo("Start filter files for upload");
        if (isCameraPhotoUpload) {
            final Predicate<DocumentFileContract> imagePredicate =
                    new CompositePredicate<>(new ImageMimeTypePredicate(), new SupportedImagePredicate());
            final List<DocumentFileContract> imageDeviceFiles = Stream.of(arrayDeviceFiles)
                    .filter(imagePredicate::satisfied)
                    .toList();
            final List<DocumentFileContract> unsyncedFiles = extractUnsyncedNodes(uploadFolder, imageDeviceFiles, loadedFiles);
            filesToUpload.addAll(unsyncedFiles);
        }
        if (isCameraVideoUpload) {
            final Predicate<DocumentFileContract> videoPredicate = new CompositePredicate<>(new VideoMimeTypePredicate());
            final List<DocumentFileContract> videoDeviceFiles = Stream.of(arrayDeviceFiles)
                    .filter(videoPredicate::satisfied)
                    .toList();
            final List<DocumentFileContract> unsyncedFiles = extractUnsyncedNodes(uploadFolder, videoDeviceFiles, loadedFiles);
            filesToUpload.addAll(unsyncedFiles);
        }
        logInfo("End filter files for upload");

        if (PreferenceSettingsManager.cameraPhotoUpload() && cameraUploadUtils.isAppropriateNetworkAccessible()) {
            startUploadLocalStorageImages(filesToUpload);
        } else {
            cameraUploadPreconditions.clear();
        }
    }

    /**
     * Converts each source folder to a DocumentFile, scans it fully and flattens all results into
     * one list, in source-folder order.
     */
    private List<DocumentFileContract> getLocalFiles(final List<AutoUploadSourceFolder> sourceFolders) {
        return Stream.of(sourceFolders)
                .map(autoUploadSourceFolder -> autoUploadSourceFolder.toDocumentFile(context))
                .map(this::getAllFilesForDocumentFile)
                .flatMap(Stream::of)
                .toList();
    }

    /**
     * The scan is subscribed on the io scheduler while the caller blocks. An empty list is passed
     * as the fallback value for blockingGet.
     */
    @NotNull
    private List<DocumentFileContract> getAllFilesForDocumentFile(DocumentFile sourceFolder) {
        return RxUtil.blockingGet(
                deviceFileStructure.getAllFiles(context, sourceFolder).subscribeOn(Schedulers.io()),
                Collections.emptyList());
    }


    /**
     * Combines the get, plain-create and encrypted-create gateways into one creator and blocks on
     * the result. A null result makes the caller log and clear the preconditions.
     */
    private FileInfo createUploadFolderIfNeeded(final String uploadPath) {
        final GetDirectoryGatewayFactoryImpl getDirectoryGatewayFactory = new GetDirectoryGatewayFactoryImpl(apiClientWrapper);
        final CreateDirectoryGatewayFactoryImpl createDirectoryGatewayFactory = new CreateDirectoryGatewayFactoryImpl(apiClientWrapper);
        final EncryptedCreateDirectoryGatewayFactoryImpl encryptedCreateDirectoryGatewayFactory =
                new EncryptedCreateDirectoryGatewayFactoryImpl(apiClientWrapper);
        final UploadDirectoryCreator directoryCreator =
                new UploadDirectoryCreator(
                        uploadPath,
                        getDirectoryGatewayFactory,
                        createDirectoryGatewayFactory,
                        encryptedCreateDirectoryGatewayFactory);
        return RxUtil.blockingGet(directoryCreator.createUploadFolder());
    }

    /**
     * The target folder is resolved again on each call, so a pass with both photo and video
     * enabled looks it up twice.
     */
    private List<DocumentFileContract> extractUnsyncedNodes(final FileInfo rootNode,
                                                            final List<DocumentFileContract> deviceFiles,
                                                            final Set<CameraUploadLoadedFile> loadedFiles) {
        final FileInfo targetFolder = getTargetUploadDirectory(rootNode);

        List<DocumentFileContract> unsyncedFiles = new ArrayList<>();
        for (DocumentFileContract deviceFile : deviceFiles) {
            if (shouldSyncDocumentFile(targetFolder, deviceFile, loadedFiles)) {
                unsyncedFiles.add(deviceFile);
            }
        }
        return unsyncedFiles;
    }


    /**
     * Looks up the upload root first. If the root is an encrypted folder, the encrypted
     * device-named path is used; otherwise the plain device-named path is used. A root that cannot
     * be found yields null, and shouldSyncDocumentFile then uploads without a server check.
     */
    private FileInfo getTargetUploadDirectory(FileInfo rootNode) {
        FileInfo targetFileInfo = getFileInfoForPath(rootNode.getFullPath());
        if (targetFileInfo != null) {
            if (fileInfoDecorator.isEncryptedFolder(targetFileInfo)) {
                targetFileInfo = getFileInfoForPath(uploadPathsProvider.getUploadDirEncryptedPathWithDeviceName());

            } else {
                targetFileInfo = getFileInfoForPath(uploadPathsProvider.getUploadDirPathWithDeviceName());
            }
        }
        return targetFileInfo;
    }


    /**
     * Goes through the cached remote file manager, so lookups may be served from the cache filled
     * by cacheRemoteStructure.
     */
    private FileInfo getFileInfoForPath(String path) {
        return RxUtil.blockingGet(cachedRemoteFileMgr.getDirInfo(path, getFileGatewayFactory));
    }


    /**
     * A file is skipped when it is missing, has zero length, has a null URI path, or is in the
     * upload history. Otherwise it is uploaded directly when the target folder is missing or
     * empty, and only then is the already-synced predicate consulted. Example: a 2 MB photo not in
     * history with an empty target folder returns true without any server check.
     */
    private boolean shouldSyncDocumentFile(final FileInfo targetFolder,
                                           final DocumentFileContract deviceFile,
                                           final Set<CameraUploadLoadedFile> loadedFiles) {
        if (deviceFile.exists() && deviceFile.length() != 0 && deviceFile.getUri().getPath() != null) {
            if (isFileWithOriginalOrModifiedNameContainedInUploadHistory(loadedFiles, deviceFile)) {
                return false;
            }
            if (targetFolder == null || targetFolder.getChilds().isEmpty()) {
                return true;
            } else {
                return !isFileAlreadySynced(deviceFile);
            }
        }
        return false;
    }

    /**
     * Builds two history keys with the same local path. The first uses the file's own hash; the
     * second uses a hash of the name with the modify suffix, with the same size and modification
     * time. History stores the uploaded remote file's hash (see onUploadFileSuccess), so a file
     * saved on the server under the suffixed name still matches.
     */
    private boolean isFileWithOriginalOrModifiedNameContainedInUploadHistory(
            Set<CameraUploadLoadedFile> loadedFiles, DocumentFileContract documentFile) {
        final CameraUploadLoadedFile file = new CameraUploadLoadedFile(documentFile.getUri().getPath(), documentFile.mHash());
        final String modifiedDocumentFileName = FileUtils.makeFileNameWithModifySuffix(documentFile.getName());
        final CameraUploadLoadedFile modifiedFile = new CameraUploadLoadedFile(documentFile.getUri().getPath(),
                FileInfoUtil.mHash(documentFile.isDirectory(), modifiedDocumentFileName,
                        documentFile.length(), documentFile.lastModified()));
        return loadedFiles.contains(file) || loadedFiles.contains(modifiedFile);
    }

    private boolean isFileAlreadySynced(DocumentFileContract deviceFile) {
        return fileAlreadySyncedPredicate.satisfied(deviceFile);
    }

    /**
     * Synchronized, and blocks until the service has accepted the new jobs. The order matters:
     * stale jobs are cancelled and removed first, and the job list is then read again so removed
     * jobs no longer block re-queueing of their files. Only after that are jobs created for the
     * remaining files.
     */
    private synchronized void startUploadLocalStorageImages(Set<DocumentFileContract> filesToUpload) {
        if (!isCanceled.get()) {
            RxUtil.blockingGet(
                    getProgressDisplayViewService()
                            .flatMapCompletable(progressDisplayViewService -> {
                                        final List<JobWrapper> jobsToCancel = getJobsToCancel(filesToUpload, progressDisplayViewService.getCameraUploadJobWrappers());
                                        logInfo("jobsToCancel: " + jobsToCancel.size());
                                        if (!jobsToCancel.isEmpty()) {
                                            progressDisplayViewService.cancelAndRemoveJobs(jobsToCancel);
                                        }
                                        final List<BaseBackgroundJob> newCameraUploadJobs = Stream
                                                .of(getFilesToUploadWithoutAlreadyExistInServiceFiles(filesToUpload, progressDisplayViewService.getCameraUploadJobWrappers()))
                                                .map(this::createCameraUploadJobForDocumentFileContract)
                                                .toList();
                                        logInfo("newCameraUploadJobs: " + newCameraUploadJobs.size());

                                        // The photo preference is checked once more at queue time.
                                        // If it is off or there is nothing new, the completable
                                        // finishes without adding jobs.
                                        if (PreferenceSettingsManager.cameraPhotoUpload() && !newCameraUploadJobs.isEmpty()) {
                                            return progressDisplayViewService.addJobsCompletable(newCameraUploadJobs);
                                        } else {
                                            return Completable.complete();
                                        }
                                    }
                            )
            );
        } else {
            logInfo("isCanceled");
        }
    }

    /**
     * Mutates and returns the passed set. Any file that already has a non-cancelled job, including
     * a LOADED one, is dropped; a cancelled job does not block re-queueing. Every job wrapper is
     * cast to CameraAutoUploadJob.
     */
    private Set<DocumentFileContract> getFilesToUploadWithoutAlreadyExistInServiceFiles(Set<DocumentFileContract> filesToUpload, List<JobWrapper> allLoadingTasks) {
        filesToUpload.removeAll(
                Stream.of(allLoadingTasks).filterNot(jobWrapper -> jobWrapper.getStatus() == JobLoadingStatus.CANCELED)
                        .map(JobWrapper::getJob)
                        .map(baseBackgroundJob -> (CameraAutoUploadJob) baseBackgroundJob)
                        .map(CameraAutoUploadJob::getDocumentFile)
                        .toList()
        );
        return filesToUpload;
    }


    /**
     * With an empty set, every job is returned, whatever its status. Otherwise only unfinished,
     * uncancelled jobs whose file left the set are returned. Example: A (LOADED), B (pending, file
     * still in set) and C (pending, file gone) give only C.
     */
    private List<JobWrapper> getJobsToCancel(final Set<DocumentFileContract> filesToUpload, final List<JobWrapper> allLoadingTasks) {
        if (filesToUpload.isEmpty()) {
            return allLoadingTasks;
        }

        final List<JobWrapper> jobsToCancel = new ArrayList<>();
        for (JobWrapper jobWrapper : allLoadingTasks) {
            if (jobWrapper.getStatus() != JobLoadingStatus.LOADED && jobWrapper.getStatus() != JobLoadingStatus.CANCELED
                    && !filesToUpload.contains(((CameraAutoUploadJob) jobWrapper.getJob()).getDocumentFile())) {
                jobsToCancel.add(jobWrapper);
            }
        }
        return jobsToCancel;
    }

    /**
     * Adapts the callback-style filesLoadingModel.execute to a Single that emits once the model
     * supplies the service.
     */
    private Single<ProgressDisplayViewService> getProgressDisplayViewService() {
        return Single.create(emitter ->
                filesLoadingModel.execute(progressDisplayViewService -> RxExtensionsKt.tryOnSuccess(emitter, progressDisplayViewService))
        );
    }

    /**
     * Each job receives the final remote directory computed for that file by the path provider,
     * along with the shared listener.
     */
    private BaseBackgroundJob createCameraUploadJobForDocumentFileContract(DocumentFileContract deviceFile) {
        return new CameraUploadWithFoldersCreationJob(
                context,
                deviceFile,
                uploadPathsProvider.getFinalUploadDirPath(deviceFile),
                uploadListener
        );
    }

    /**
     * Deactivates camera upload in the service, then repeats the full run, which rechecks
     * preferences and migration.
     */
    public void restartUploading() {
        filesLoadingModel.execute(progressDisplayViewService -> {
            progressDisplayViewService.deactivateCameraUpload();
            run();
        });
    }

    /**
     * Runs on the io scheduler. When the parent folder is encrypted, the decoded name is set from
     * the local path first. The history entry is keyed by local path plus remote hash, which
     * isFileWithOriginalOrModifiedNameContainedInUploadHistory later matches. The cache insert
     * adds the file to the cached tree used by later folder lookups.
     */
    private void onUploadFileSuccess(final String path, final RemoteFileInfo remoteFileInfo) {
        final Completable completable = Completable.fromAction(() -> {
            final RemoteFileInfo parentInfo = cachedRemoteFileMgr.findParent(remoteFileInfo);
            if (fileInfoDecorator.isEncryptedFolder(parentInfo)) {
                remoteFileInfo.setDecodedName(FileUtils.getCurrentDirName(path));
            }
            cameraUploadHistoryRepository.saveFile(new CameraUploadLoadedFile(path, remoteFileInfo.getMHash()));
            cachedRemoteFileMgr.buildMissingTreeAndInsertDir(remoteFileInfo);
        }).subscribeOn(Schedulers.io());
        // The observer removes itself from compositeDisposable on both outcomes, so finished
        // bookkeeping does not accumulate. Errors are only logged.
        final DisposableCompletableObserver observer = new DisposableCompletableObserver() {
            @Override
            public void onComplete() {
                NullAction.INSTANCE.execute();
                compositeDisposable.delete(this);
            }

            @Override
            public void onError(Throwable e) {
                logger.printStackTrace(e);
                compositeDisposable.delete(this);
            }
        };
        compositeDisposable.add(observer);
        completable.subscribe(observer);
    }

    /**
     * Only stores the preference; no upload pass is started.
     */
    public synchronized void setUploadDirPath(String path) {
        PreferenceSettingsManager.setCameraUploadDirectory(path);
    }

    /**
     * Stores the epoch milliseconds; the formatted date is used only for the debug log.
     */
    private synchronized void updateLastSuccessfulUploadDate() {
        final long time = System.currentTimeMillis();
        PreferenceSettingsManager.setLastSuccessfulCameraUploadDate(time);
        String date = new SimpleDateFormat("yyyy.MM.dd 'at' HH:mm:ss", Locale.ENGLISH).format(new Date(time));
        logInfo("Last Successful Camera Upload Date: " + date);
    }

    private void logInfo(final String message) {
        Log.d(TAG, message);
    }

    /**
     * Fetches the old camera upload folder. Errors are handled in doOnNext and then filtered out
     * by the null-result check. If the folder holds media or a plain subfolder, a migration
     * command is queued with a listener that starts a pass when that command finishes. Otherwise
     * the structure is marked migrated and a pass starts at once. Stream errors show the preparing
     * error toast.
     */
    @SuppressLint("CheckResult")
    private void runMigrationIfNeeded() {
        compositeDisposable.add(new GetDirectoryGatewayFactoryImpl(apiClientWrapper)
                .create(uploadPathsProvider.getOldCameraUploadFolderPath(), false)
                .execute()
                .doOnNext(this::handleGetDirectoryGatewayResult)
                .filter(result -> result.getResult() != null)
                .map(DomainGatewayResult::getResult)
                .flatMapSingle(directory -> new FolderContainsMediaFileOrPlainSubfolderPredicate().satisfied(directory))
                .subscribeOn(scheduler)
                .subscribe(folderContainsMediaFileOrFolder -> {
                    if (folderContainsMediaFileOrFolder) {
                        migrationModel.addCommands(
                                new CameraUploadMigrationCommand(context)
                        );
                        migrationModel.addListener(
                                new MigrationListener() {
                                    @Override
                                    public void onFinished(@NotNull MigrationCommand command) {
                                        if (command instanceof CameraUploadMigrationCommand) {
                                            MobileLocalImagesUploader.this.run(PreferenceSettingsManager.cameraPhotoUpload(), PreferenceSettingsManager.cameraVideoUpload());
                                        }
                                    }

                                    @Override
                                    public void onError(@NotNull MigrationCommand command, @NotNull Throwable error) {
                                    }
                                }

                        );
                        migrationModel.startMigration();
                    } else {
                        PreferenceSettingsManager.setCameraUploadStructureMigrated();
                        MobileLocalImagesUploader.this.run(PreferenceSettingsManager.cameraPhotoUpload(), PreferenceSettingsManager.cameraVideoUpload());
                    }
                }, error -> {
                    error.printStackTrace();
                    showErrorMessage();
                })
        );
    }

    /**
     * A not-found error means there is no old folder, so the structure is marked migrated and a
     * pass starts. Any other error is printed and shown to the user.
     */
    private void handleGetDirectoryGatewayResult(DomainGatewayResult<RemoteFileInfo> domainGatewayResult) {
        if (domainGatewayResult.getError() != null) {
            if (new NotFoundApiExceptionPredicate().satisfied(domainGatewayResult.getError())) {
                PreferenceSettingsManager.setCameraUploadStructureMigrated();
                MobileLocalImagesUploader.this.run(PreferenceSettingsManager.cameraPhotoUpload(), PreferenceSettingsManager.cameraVideoUpload());
            } else {
                domainGatewayResult.getError().printStackTrace();
                showErrorMessage();
            }
        }
    }

    /**
     * Posted to the main looper because callers run on scheduler threads.
     */
    private void showErrorMessage() {
        new Handler(Looper.getMainLooper()).post(() -> messageBuilderFactory.create()
                .setText(R.string.auto_upload_preparing_error)
                .build(context)
                .show());
    }
}
