/*
 * Watches the local cache folder tree for files that are written or moved into it, and schedules
 * each one for re-upload to its matching remote path. onStartCommand installs one
 * CacheStorageObserver per existing folder; observers add new ones for created subfolders and
 * remove themselves when their folder is deleted. A finished write passes the image and
 * ignore-list filters, goes to a single-thread executor, and processEditedFile then debounces it
 * per remote path by posting an UploadRunnable on the main thread. When that runnable fires, it
 * queues a synchronize job through the files loading model. Other code reaches the running service
 * through getInstanceIfExists, for example to register paths whose writes must not trigger an
 * upload.
 */
package com.belnonex.hidrive.background;

import android.content.Intent;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.HiDriveGatewaySettings;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.DisplayMessageOnUIThreadAction;
import com.belnonex.hidrive.utils.StorageUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import roboguice.service.RoboService;

public class FileObserverService extends RoboService {

    /**
     * Debounce delay in milliseconds: each new write to the same remote path restarts this wait,
     * so a burst of saves yields one upload.
     */
    private static final int UPLOAD_RUNNABLE_START_DELAY = 5000;
    /**
     * The reference is weak so this static field does not keep a destroyed service alive, and
     * volatile so other threads see the instance set in onCreate.
     */
    private volatile static WeakReference<FileObserverService> instance;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private FileObserverServiceManager fileObserverServiceManager;
    @Inject
    private CacheManager cacheManager;
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;

    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Keyed by absolute folder path. Observer callbacks, which FileObserver delivers on its own
     * thread, add and remove entries here, and clear() iterates the map under its lock.
     */
    private Hashtable<String, CacheStorageObserver> fileObservers = new Hashtable<>();
    private UploadJobListener syncJobUIListener;
    /**
     * Paths consumed by their first matching event: remove() both tests and deletes, so a path
     * added once suppresses one upload trigger, and a path added twice suppresses two.
     */
    private final List<String> ignoreOncePathsList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Paths here never trigger an upload until clear() empties the list on the next start command
     * or on destroy.
     */
    private final List<String> ignorePathsList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Pending debounced uploads, at most one per remote path. processEditedFile (executor thread)
     * and UploadRunnable (main thread) both touch the map only while holding its monitor.
     */
    private final Map<String, UploadRunnable> scheduledUploadRunnables = new Hashtable<>();
    /**
     * The handler uses the main looper, so delayed uploads run on the UI thread, and
     * removeCallbacks can cancel one that has not fired yet.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only failures are acted on: they show an error message on the UI thread, while success and
     * progress are ignored.
     */
    private final BackgroundJobActivityListener synchronizeListener = new BackgroundJobActivityListener() {
        @Override
        public void onJobSuccess(BaseBackgroundJob job) {
        }

        @Override
        public void onJobFail(BaseBackgroundJob job, Throwable throwable) {
            new DisplayMessageOnUIThreadAction().execute(R.string.file_editing_support_error_synchronizing_file);
        }

        @Override
        public void onJobProgressChanged(BaseBackgroundJob job) {

        }

        @Override
        public void onJobProgressChanged(BaseBackgroundJob job, long current, long max) {

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // This is a started service only, so binding returns no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setInstance(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without external storage or a stored token nothing can be cached or uploaded, so the
        // service stops and asks the system not to restart it.
        if (!StorageUtils.isSdCardPresent() || !HiDriveGatewaySettings.getInstance().getTokenRepository().hasToken()) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // Without this, a repeated start command would leave the previous observers watching
        // alongside the new ones; clear() also empties both ignore lists and drops the UI
        // listener.
        clear();
        File root = FileUtils.getOrCreateDirectory(pathProvider.getCacheRootFolderPath());
        // FileObserver does not watch subfolders, so every folder in the tree, plus the root added
        // next, gets its own observer.
        List<File> folders = FileUtils.getFullTreeFoldersList(root);
        folders.add(root);
        for (File folder : folders) {
            CacheStorageObserver observer = new CacheStorageObserver(folder.getAbsolutePath());
            observer.startWatching();
            fileObservers.put(folder.getAbsolutePath(), observer);
        }
        fileObserverServiceManager.setServiceRunning(true);
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        clear();
        // After shutdown, edits already queued still run, but no new ones are accepted.
        singleThreadExecutor.shutdown();
        fileObserverServiceManager.setServiceRunning(false);
        super.onDestroy();
    }

    private void clear() {
        synchronized (fileObservers) {
            for (Map.Entry<String, CacheStorageObserver> entry : fileObservers.entrySet()) {
                entry.getValue().stopWatching();
            }
            fileObservers.clear();
        }
        ignoreOncePathsList.clear();
        ignorePathsList.clear();
        // This also pushes a null listener to the loading model's service, detaching UI updates
        // from synchronize jobs.
        setSyncJobUIListener(null);
    }

    private static void setInstance(FileObserverService fileObserverService) {
        FileObserverService.instance = new WeakReference<>(fileObserverService);
    }

    public static FileObserverService getInstanceIfExists() {
        // Returns null when no instance was ever created or the referenced service has been
        // garbage collected.
        return instance == null ? null : FileObserverService.instance.get();
    }

    public void ignorePathOnce(String path) {
        ignoreOncePathsList.add(path);
    }

    public void ignorePath(String path) {
        ignorePathsList.add(path);
    }

    public void setSyncJobUIListener(UploadJobListener uiListenerToSynchronizeJobs) {
        this.syncJobUIListener = uiListenerToSynchronizeJobs;
        // The listener is kept because UploadRunnable passes it to each new synchronize job, and
        // it is also forwarded to the loading model's service.
        filesLoadingModel.execute(service -> service.setUIListenerToSynchronizeJobs(syncJobUIListener));
    }

    private void processEditedFile(File editedFile) {
        // Holding the lock across the lookup, the cancel and the re-post keeps the map in step
        // with UploadRunnable.run, which removes its entry under the same lock.
        synchronized (scheduledUploadRunnables) {
            String remotePath = cacheManager.getCorrespondingRemoteFilePath(editedFile, new GetFileGatewayFactoryImpl(apiClientWrapper));
            RemoteFileInfo remoteFileInfo = cachedRemoteFileMgr.getFileFromCache(remotePath);
            if (remoteFileInfo != null) {
                // The cached metadata gets the new local size immediately, before any upload runs.
                remoteFileInfo.setContentLength(editedFile.length());
                FavoritesController.getInstance().update(remoteFileInfo.getPath(), remoteFileInfo);
            }
            // Debounce example: saves at t=0s and t=3s cancel the first runnable, so only one
            // upload is queued, at about t=8s.
            if (scheduledUploadRunnables.containsKey(remotePath)) {
                handler.removeCallbacks(scheduledUploadRunnables.get(remotePath));
            }
            UploadRunnable uploadRunnable = new UploadRunnable(remotePath, editedFile);
            scheduledUploadRunnables.put(remotePath, uploadRunnable);
            handler.postDelayed(uploadRunnable, UPLOAD_RUNNABLE_START_DELAY);
        }
    }

    /**
     * Watches one folder, not its subfolders, for completed writes, files moved in, creations and
     * the deletion of the folder itself.
     */
    public class CacheStorageObserver extends FileObserver {
        private String observedPath;

        public CacheStorageObserver(String observedPath) {
            super(observedPath, FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE_SELF);
            this.observedPath = observedPath;
        }

        @Override
        public void onEvent(int event, String path) {
            // FileObserver reports path relative to the watched folder; joining the two gives the
            // absolute path checked against the ignore lists.
            final String fullPath = observedPath + File.separator + path;
            // Masking with ALL_EVENTS strips flag bits such as the directory flag, so the cases
            // match the plain event codes.
            switch (event & FileObserver.ALL_EVENTS) {
                case CLOSE_WRITE:
                case FileObserver.MOVED_TO:
                    final File editedFile = new File(fullPath);
                    // The file may already be gone when the event arrives, for example a temporary
                    // file that was renamed away.
                    if (!editedFile.exists()) {
                        return;
                    }
                    final String ext = FileUtils.extractFileExtension(path);
                    if (FileProcessingManager.isImageContent(ext)) {
                        //image files are not synchronized
                        return;
                    }
                    // remove() runs first, so a once-ignored path is consumed even if it is also
                    // in the permanent list.
                    if (ignoreOncePathsList.remove(fullPath) || ignorePathsList.contains(fullPath)) {
                        return;
                    }
                    // File work is moved off the observer thread and handled one edit at a time,
                    // in arrival order.
                    singleThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            processEditedFile(editedFile);
                        }
                    });
                    break;
                // A new subfolder gets its own observer so files saved inside it are seen too; a
                // newly created plain file is handled later by its CLOSE_WRITE.
                case CREATE:
                    File createdFolder = new File(fullPath);
                    if (createdFolder.isDirectory()) {
                        CacheStorageObserver observer = new CacheStorageObserver(fullPath);
                        observer.startWatching();
                        fileObservers.put(fullPath, observer);
                    }
                    break;
                case FileObserver.DELETE_SELF:
                    // The watched folder is gone, so this observer stops and removes itself from
                    // the map.
                    stopWatching();
                    fileObservers.remove(observedPath);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main thread once the debounce delay passes with no further edit to the same
     * remote path.
     */
    private class UploadRunnable implements Runnable {

        public String remotePath;
        public File editedFile;

        public UploadRunnable(String remotePath, File editedFile) {
            this.remotePath = remotePath;
            this.editedFile = editedFile;
        }

        @Override
        public void run() {
            synchronized (scheduledUploadRunnables) {
                // The entry is removed first, so an edit arriving from now on schedules a fresh
                // runnable instead of cancelling this one.
                scheduledUploadRunnables.remove(remotePath);
            }
            if (!editedFile.exists()) {
                return;
            }
            // .nomedia marker files are never uploaded.
            if (!editedFile.getName().equals(".nomedia")) {
                filesLoadingModel.execute(service -> {
                    service.addOrUpdateSynchronizeJob(editedFile, syncJobUIListener, synchronizeListener);
                });
            }
        }
    }
}
