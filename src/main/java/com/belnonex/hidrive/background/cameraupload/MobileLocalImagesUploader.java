/*
 * Finds local gallery images and videos that are not yet on the remote mobile upload folder and
 * queues camera upload jobs for them. run checks the network and has UploadDirectoryCreator ensure
 * the remote folder exists. Its callback then scans MediaStore, compares each file with the remote
 * listing and the persisted synced set, and merges unsynced paths into a pending list. A
 * PublishSubject then triggers job creation on a thread pool, and the jobs are handed to the
 * progress service on the main thread. On each successful upload the path is recorded as synced,
 * dropped from the pending list and added to the cached remote directory.
 */
package com.belnonex.hidrive.background.cameraupload;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.google.inject.Inject;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.manager.interfaces.SynchronizedLocalMedia;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.CursorWrapper;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.RemoteFileInfoUtils;
import com.belnonex.hidrive.core.utils.network.NetworkUtils;
import com.belnonex.hidrive.manager.mobileupload.UploadDirectoryCreator;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.upload.BackgroundJobFactory;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.PathUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import roboguice.RoboGuice;

/**
 * Look for local images and compare it with remote files
 * Update remote file list after successful upload
 */
public class MobileLocalImagesUploader {

    /**
     * DATA supplies the local file path used as the node's local uri and as the upload source.
     */
    private static final String[] MediaStore_COLUMS =
            {MediaStore.MediaColumns._ID,
                    MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_MODIFIED,
                    MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.TITLE,
                    MediaStore.MediaColumns.DISPLAY_NAME};


    /**
     * Volatile together with the synchronized getInstance yields one shared instance, whose
     * pending lists persist across runs.
     */
    private static volatile MobileLocalImagesUploader instance = null;
    private final ContextWrapper contextWrapper;
    private final RemoteFileInfoUtils remoteFileInfoUtils = new RemoteFileInfoUtils();
    /**
     * Paths found unsynced and waiting for upload; mergeFilePaths keeps it free of duplicates.
     */
    private List<String> filesPathsToUpload = new ArrayList<>();
    /**
     * Paths that already had a job created. A path stays here after upload until
     * clearUploadedFilesList, so repeated triggers create at most one job per path.
     */
    private List<String> addedToUploadFiles= new ArrayList<>();

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private SynchronizedLocalMedia localMedia;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    @Inject
    private HidrivePathProvider pathProvider;

    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    /**
     * Each onNext starts job creation. A subject emits on the thread calling onNext, so the upload
     * start runs on whichever thread finished the scan.
     */
    private PublishSubject<Boolean> publishSubject = PublishSubject.create();

    /**
     * Five-thread pool on which upload jobs are built, off the main thread.
     */
    private Scheduler scheduler = Schedulers.from(Executors.newScheduledThreadPool(5));

    public MobileLocalImagesUploader() {
        contextWrapper = AppContextWrapper.create();
        // Injection has to happen before the subscription below, because
        // startUploadLocalStorageImages uses the injected fields.
        RoboGuice.getInjector(contextWrapper.getContext()).injectMembersWithoutViews(this);
        publishSubject
                .subscribeOn(AndroidSchedulers.mainThread())
                .switchMap(o -> {
                    MobileLocalImagesUploader.this.startUploadLocalStorageImages();
                    return Observable.just(true);
                })
                .subscribe();
    }

    public static synchronized MobileLocalImagesUploader getInstance() {
        if (instance == null)
            instance = new MobileLocalImagesUploader();
        return instance;
    }

    public void run() {
        run(PreferenceSettingsManager.cameraPhotoUpload(), PreferenceSettingsManager.cameraVideoUpload());
    }

    /**
     * Does nothing when the network rules in isAppropriateNetworkAccessible are not met; nothing
     * is retried here.
     */
    public synchronized void run(final boolean needCheckForImages, final boolean needCheckForVideos) {
        if (isAppropriateNetworkAccessible()) {
            updateOrCreateMobileUploadDirectory(needCheckForImages, needCheckForVideos);
        }
    }

    private synchronized void updateOrCreateMobileUploadDirectory(final boolean needCheckForImages, final boolean needCheckForVideos) {
        // Both success callbacks continue with the folder's FileInfo. The existing listing is what
        // local files are compared against. On creation failure the scan is skipped.
        UploadDirectoryCreator uploadDirectoryCreator = new UploadDirectoryCreator(pathProvider.getCurrentUserMobileUploadFolderPath(), new GetDirectoryGatewayFactoryImpl(apiClientWrapper), new CreateDirectoryGatewayFactoryImpl(apiClientWrapper));
        UploadDirectoryCreator.OnUploadDirectoryCreatorCallback callback = new UploadDirectoryCreator.OnUploadDirectoryCreatorCallback() {
            @Override
            public void onUploadDirectoryExist(FileInfo info) {
                MobileLocalImagesUploader.this.startRetrievingLocalGalleryImages(info, needCheckForImages, needCheckForVideos);
            }

            @Override
            public void onUploadDirectoryCreated(FileInfo info) {
                MobileLocalImagesUploader.this.startRetrievingLocalGalleryImages(info, needCheckForImages, needCheckForVideos);
            }

            @Override
            public void onErrorDuringUploadDirectoryCreation(){

            }
        };
        uploadDirectoryCreator.createUploadFolder(callback);
    }

    private synchronized void startRetrievingLocalGalleryImages(final FileInfo info, boolean needCheckForImages, boolean needCheckForVideos) {
        // The photo upload setting gates the whole scan, including videos; a missing folder
        // listing also stops it.
        if (!PreferenceSettingsManager.cameraPhotoUpload() || info == null) {
            return;
        }
        List<LocalGalleryContentNode> localGalleryContentNodes= new ArrayList<>();
        List<LocalGalleryContentNode> tempList;
        if (needCheckForImages) {
            tempList = new ArrayList<>();
            // Scanned into a temporary list first, so the image-only extension filter does not
            // touch video nodes.
            extractUnsyncedNodes(info, tempList, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            extractUnsupportedImages(tempList);
            localGalleryContentNodes.addAll(tempList);
        }

        if (needCheckForVideos) {
            tempList = new ArrayList<>();
            extractUnsyncedNodes(info, tempList, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            extractUnsupportedVideo(tempList);
            localGalleryContentNodes.addAll(tempList);
        }

        //persists the list of synced local media uri's
        localMedia.saveSyncedLocalMediaUriList();

        List<String> localFilePaths = nodesToLocalFilePaths(localGalleryContentNodes);
        mergeFilePaths(localFilePaths);

        // start upload job
        if (PreferenceSettingsManager.cameraPhotoUpload() && filesPathsToUpload.size() > 0) {
            //do not upload if not permitted
            publishSubject.onNext(true);
        }
    }

    private List<String> nodesToLocalFilePaths(List<LocalGalleryContentNode> localGalleryContentNodes) {
        List<String> localFilePath = new ArrayList<>();
        for (LocalGalleryContentNode node : localGalleryContentNodes)
            localFilePath.add(node.getUriLocal());
        return localFilePath;
    }

    /**
     * Linear contains check per path, keeping the pending list ordered and without duplicates.
     */
    private void mergeFilePaths(List<String> filePaths) {
        for (String path : filePaths)
            if (!filesPathsToUpload.contains(path))
                filesPathsToUpload.add(path);
    }

    /**
     * Delete all nodes that are likely to be not supported
     */
    private void extractUnsupportedImages(List<LocalGalleryContentNode> photos){
        String imageFileFormat;
        // Iterates from the end so removing an element does not shift the indices still to be
        // visited.
        for (int i = photos.size() - 1; i >= 0; i--) {
            imageFileFormat = FileUtils.extractFileExtension((photos.get(i).getUriLocal()));
            if (!FileProcessingManager.isImageContent(imageFileFormat)) {
                photos.remove(i);
            }
        }
    }

    /**
     * Delete all nodes that are likely to be not supported
     */
    private void extractUnsupportedVideo(List<LocalGalleryContentNode> videos){
        String videoFileFormat;
        for (int j=videos.size() - 1; j >= 0; j--) {
            videoFileFormat= FileUtils.extractFileExtension((videos.get(j).getUriLocal()));
            if (!FileProcessingManager.isVideoStreamedContent(videoFileFormat)) {
                videos.remove(j);
            }
        }
    }

    private void extractUnsyncedNodes(FileInfo info, List<LocalGalleryContentNode> localGalleryContentNodes, Uri mediaContentUri) {
        Cursor cursor = null;
        try {
            // Queries every row with no selection, sorted by bucket name; the image bucket column
            // is also used for the video uri.
            cursor = HiDriveApp.getContext().getContentResolver().query(mediaContentUri, MediaStore_COLUMS, null, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            if (cursor == null) {
                Log.w(this.getClass().getSimpleName(), "No Content Found for " + mediaContentUri);
                return;
            }
            CursorWrapper cursorWrapper = new CursorWrapper(cursor);
            String uriLocal;

            while (cursor.moveToNext()) {
                uriLocal = cursorWrapper.getString(MediaStore.MediaColumns.DATA);
                // skip blacklisted paths
                if (MediaFilter.isLocalPathBlackListed(uriLocal))
                    continue;
                // fill new content node
                String pathRemote = pathProvider.getCurrentUserMobileUploadFolderPath();
                // The separator is added here because the node appends a bare file name.
                String pathRemotePrefix = pathRemote + "/";
                LocalGalleryContentNode newNode = new LocalGalleryContentNode(cursorWrapper, uriLocal, pathRemotePrefix);
                // check if this local file exist on remote and add it to list if its not
                checkFoundedLocalNode(newNode, info, localGalleryContentNodes);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // Closes the cursor whether the loop ended normally, returned early or threw.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Sorts a node into one of three outcomes: ignored, marked synced, or added to output as
     * needing upload.
     */
    private void checkFoundedLocalNode(LocalGalleryContentNode newNode, FileInfo completeFileInfo, List<LocalGalleryContentNode> output) {
        File file = new File(newNode.getUriLocal());
        // Missing or empty files are neither uploaded nor marked synced, so they are checked again
        // on the next scan.
        if (!file.exists() || file.length() == 0)
            return;
        // already synced, nothing to do
        if (localMedia.isLocalMediaSynced(newNode.getUriLocal()))
            return;
        // get path
        final String remoteFilePath = newNode.getUriRemote();

        // The cast requires the directory info from UploadDirectoryCreator to be a RemoteFileInfo.
        RemoteFileInfo remoteFileInfo = remoteFileInfoUtils.findFileWithPath((RemoteFileInfo) completeFileInfo, remoteFilePath);
        boolean isNonConflictingNameFound = false;
        String remoteFileNameWithoutExtension = FileUtils.extractFileName(remoteFilePath);
        String remoteFilePathWithoutExtension = PathUtils.extractPath(remoteFilePath) + File.separator;

        // Looks for a remote copy whose size equals the local file. First the plain name is tried,
        // then the names from makeNonConflictingFileName with 1, 2, and so on, until a candidate
        // path has no remote file. For example, if "a.jpg" exists with another size and variant 1
        // is absent, the loop ends and the node is queued. Matching is by size only.
        for (int i = 1; null != remoteFileInfo; i++) {
            if (remoteFileInfo.getContentLength() == file.length()) {
                isNonConflictingNameFound = true;
                break;
            }
            String remoteNonConflictingFilePath = remoteFilePathWithoutExtension + FileUtils.makeNonConflictingFileName(remoteFileNameWithoutExtension, i);
            remoteFileInfo = remoteFileInfoUtils.findFileWithPath((RemoteFileInfo) completeFileInfo, remoteNonConflictingFilePath);
        }

        if (isNonConflictingNameFound) {
            // mark node as synced
            localMedia.setLocalMediaUriAsSynced(newNode.getUriLocal());
        }
        else
            output.add(newNode);
    }

    /**
     * Only per-file success is acted on; completion, failure and deactivation are ignored.
     */
    private final UploadJobListener uploadListener = new UploadJobListener() {
        @Override
        public void onUploadComplete() {

        }

        @Override
        public void onUploadFileSuccess(String filePath, RemoteFileInfo uploadedFileInfo) {
            MobileLocalImagesUploader.this.onUploadFileSuccess(filePath, uploadedFileInfo);
        }

        @Override
        public void onUploadFileFail(String filePath) {

        }

        @Override
        public void onAutoUploadDeactivated() {

        }
    } ;

    private synchronized void startUploadLocalStorageImages() {
        // Network is checked again because this runs later than run's check.
        if (!isAppropriateNetworkAccessible())
            return;
        Observable
                .just(true)
                .flatMap(o -> {
                    ArrayList<BaseBackgroundJob> jobs= new ArrayList<>();
                    // Copies the pending list under the instance lock and creates jobs only for
                    // paths not yet in addedToUploadFiles, recording each one so a concurrent
                    // trigger cannot duplicate it.
                    synchronized (MobileLocalImagesUploader.this) {
                    ArrayList<String> copy= new ArrayList<>(filesPathsToUpload);
                    for (String s : copy)
                        if (!addedToUploadFiles.contains(s)) {
                            jobs.add(BackgroundJobFactory.getInstance().createCameraUploadJob(contextWrapper.getContext(), s, pathProvider.getCurrentUserMobileUploadFolderPath(), uploadListener));
                            addedToUploadFiles.add(s);
                        }
                    }
                    return Observable.just(jobs);
                })
                .subscribeOn(scheduler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<BaseBackgroundJob>>() {
                    @Override
                    public void accept(ArrayList<BaseBackgroundJob> jobs) throws Exception {
                        // Runs on the main thread; the setting is checked again before jobs are
                        // given to the progress service, and the job list may be empty.
                        if (PreferenceSettingsManager.cameraPhotoUpload() && filesPathsToUpload.size() > 0) {
                            filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
                                @Override
                                public void execute(ProgressDisplayViewService progressDisplayViewService) {
                                    progressDisplayViewService.addJobs(jobs);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Requires a connection and, unless cellular upload is allowed, Wi-Fi internet.
     */
    public static boolean isAppropriateNetworkAccessible() {
        boolean isOnline = NetworkUtils.isOnline(HiDriveApp.getContext());
        return isOnline && (PreferenceSettingsManager.isCellNetAllowedForCameraUpload() || NetworkUtils.isWiFiInternetAvailable(HiDriveApp.getContext()));
    }

    private void onUploadFileSuccess(final String filePath, final RemoteFileInfo remoteFileInfo) {
        // Runs on an io thread. Updating the cached directory lets later scans see the uploaded
        // file without refetching the listing.
        Completable.fromAction(() -> {
            localMedia.saveLocalMediaUriAsSynced(filePath);
            removeFilePathFromList(filePath);
            FileInfo cachedDir = cachedRemoteFileMgr.getDirFromCache(pathProvider.getCurrentUserMobileUploadFolderPath());
            if (cachedDir != null)
                cachedDir.getChilds().add(remoteFileInfo);
        })
        .subscribeOn(Schedulers.io())
        .subscribe();
    }

    private synchronized void removeFilePathFromList(final String filePath) {
        filesPathsToUpload.remove(filePath);
    }

    /**
     * Not synchronized. Clearing both lists lets paths be queued and turned into jobs again on a
     * later scan.
     */
    public void clearUploadedFilesList(){
        addedToUploadFiles.clear();
        filesPathsToUpload.clear();
    }

}
