/*
 * Runs one remote file download as a pausable background job. start first checks free external
 * storage, then a new thread registers the progress listener and hands the file to the download
 * manager, which writes it into the destination folder under the file's decoded name. Progress and
 * results are sent to the job callbacks on the Android main thread. The appendToFile flag is
 * shared by pause, cancel and the completion callbacks: after a pause, or after losing the
 * connection without Wi-Fi, the next run appends to the partial file; a cancel, a success or a
 * final failure clears the flag, and a cancel also deletes the partial file.
 */
package com.belnonex.hidrive.background.jobs;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.connection.gateway.exceptions.UnexpectedErrorException;
import com.belnonex.hidrive.background.FileObserverService;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.annotations.availability.Wifi;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.AbstractPausingLoader;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.exception.CanNotDownloadFileException;
import com.belnonex.hidrive.core.exception.NoFreeLocalSpaceException;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.manager.ProgressInfo;
import com.belnonex.hidrive.core.manager.interfaces.FileCacheManager;
import com.belnonex.hidrive.core.manager.interfaces.IDownloadProgressListener;
import com.belnonex.hidrive.core.predicate.ConnectionProblemPredicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.SingleMediaScanner;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.manager.download.BaseDownloadManager;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.utils.DisplayMessageOnUIThreadAction;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import roboguice.RoboGuice;

import static java.util.Objects.nonNull;

public class DownloadJob extends BaseBackgroundJob {

    /**
     * Fixed at construction, and the three-argument constructor sets it to true. When false, the
     * error callback never keeps the partial file for appending, even after a pause.
     */
    private final boolean canPause;

    private final Context context;

    /**
     * Read only in the error callback. If a connection problem happens while Wi-Fi is unavailable
     * and the job can pause, the failure is treated like a pause and is not reported.
     */
    @Inject
    @Wifi
    private Availability wifiAvailability;

    @Inject
    protected FileCacheManager fileCacheManager;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    private HidrivePathProvider pathProvider;

    /**
     * Registered with the download manager at the start of each run, so every ProgressInfo reaches
     * onProgress on the main thread.
     */
    private final IDownloadProgressListener downloadProgressListener = this::handleProgressUpdateResult;

    protected volatile FileInfo fileToDownload;

    private String destinationPath;

    private BaseDownloadManager downloadManager;

    /**
     * True when the next run should append to the partial file instead of starting over. Pause
     * sets it, and so does the pause-like error branch; cancel, success and every other error
     * branch clear it.
     */
    private boolean appendToFile;

    public DownloadJob(final FileInfo fileToDownload, final String destinationPath, BaseDownloadManager downloadManager) {
        this(fileToDownload, destinationPath, downloadManager, true);
    }

    public DownloadJob(final FileInfo fileToDownload, final String destinationPath, BaseDownloadManager downloadManager, boolean canPause) {
        // Injection runs before the fields below are assigned, so the injected members can only be
        // used after this line.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.fileToDownload = fileToDownload;
        this.destinationPath = destinationPath;
        this.downloadManager = downloadManager;
        this.canPause = canPause;
        context = AppContextWrapper.create().getContext();
    }

    @Override
    public void start() {
        // The comparison is strict: a 1000-byte file needs at least 1001 free bytes. Otherwise the
        // user sees a message, onFail runs on the calling thread, and no download thread is
        // started.
        if (fileToDownload.getContentLength() < FileUtils.getAvailableExternalStorageSizeInBytes()) {
            new Thread(downloadRunnable).start();
        } else {
            new DisplayMessageOnUIThreadAction().execute(R.string.msg_download_file_no_free_space);
            onFail(new NoFreeLocalSpaceException(AppContextWrapper.create().getContext().getString(R.string.msg_download_file_no_free_space)));
        }
    }

    @Override
    protected void cancelLoading() {
        downloadManager.cancel();
        // Clearing the flag makes any later start download the file from the beginning instead of
        // appending.
        appendToFile = false;
    }

    @Override
    protected Completable cancelLoadingCompletable() {
        return Completable.fromAction(this::cancelLoading);
    }

    @Override
    protected boolean isEqual(final Object e) {
        if (e instanceof DownloadJob) {
            DownloadJob job = (DownloadJob) e;
            // Jobs match only if both the destination folder and the remote file are equal. The
            // same file going into two different folders gives two distinct jobs, and
            // calculateHashCode uses the same two fields.
            return job.destinationPath.equals(this.destinationPath) && job.fileToDownload.equals(this.fileToDownload);
        }
        return false;
    }

    @Override
    protected int calculateHashCode() {
        return Objects.hash(destinationPath, fileToDownload);
    }

    private void deleteDestinationFile() {
        // Builds the same path that saveFile writes through new File(path, name), for example
        // "/sdcard/Download" + "/" + "a.txt".
        FileUtils.deleteFile(String.format("%s%s%s", destinationPath, File.separator, fileToDownload.getDecodedName()));
    }

    @Override
    public void pause() {
        super.pause();
        // The flag is set before the manager pauses, so the run that follows appends to what has
        // already been written.
        appendToFile = true;
        downloadManager.pause();
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public BackgroundJobType getType() {
        return BackgroundJobType.DOWNLOAD;
    }

    public FileInfo getRemoteFileInfo() {
        return fileToDownload;
    }

    public boolean hasFile(FileInfo info) {
        // Safe with null and compares only the remote path, unlike isEqual, which compares the
        // whole FileInfo and the destination folder.
        return nonNull(info) && nonNull(info.getPath()) && info.getPath().equals(fileToDownload.getPath());
    }

    private void saveFile(FileInfo fileInfo, String path, boolean appendToFile, ParamAction<File> success, ParamAction<Throwable> error) {
        File file = new File(path, fileInfo.getDecodedName());
        // For a target inside the cache folder, the file observer, if one is running, is told to
        // ignore this one path once, so the write made by this download is skipped there.
        if (path.startsWith(pathProvider.getCacheFolderPath())) {
            FileObserverService instance = FileObserverService.getInstanceIfExists();
            if (nonNull(instance)) {
                instance.ignorePathOnce(file.getAbsolutePath());
            }
        }

        // The manager reports a Boolean. True runs post-processing and then success. False is
        // turned into an UnexpectedErrorException and goes through the same error path as
        // exceptions thrown by the manager.
        downloadManager.downloadFile(fileInfo.getFullPath(), file, appendToFile, result -> {
            if (result) {
                postProcessDownloadedFile(fileInfo, file);
                success.execute(file);
            } else {
                error.execute(new UnexpectedErrorException());
            }
        }, error);
    }

    private void postProcessDownloadedFile(FileInfo fileInfo, File file) {
        // Only files outside the cache folder that are images or streamed video are passed to the
        // media scanner. The last-modified time is then set to the remote value for every
        // downloaded file.
        if (!file.getAbsolutePath().startsWith(pathProvider.getCacheFolderPath())
                && (FileProcessingManager.isNativeTypeImageContent(fileInfo) || FileProcessingManager.isVideoStreamedContent(fileInfo))) {
            new SingleMediaScanner(AppContextWrapper.create().getContext(), file);
        }
        //TODO: check is it really needed to change the file modification time
        file.setLastModified(fileInfo.getLastModified());
    }

    private void handleIoErrorResult() {
        // The manager is cancelled before the failure is reported on the main thread.
        // handleConnectionProblem does the same with a no-internet message.
        downloadManager.cancel();
        executeOnUiThread(() -> onFail(new CanNotDownloadFileException(context.getString(R.string.cant_download_file) + " " + fileInfoDecorator.getDisplayName(fileToDownload))));
    }

    private void handleConnectionProblem() {
        downloadManager.cancel();
        executeOnUiThread(() -> onFail(new IOException(context.getString(R.string.err_no_internet) + ": " + fileInfoDecorator.getDisplayName(fileToDownload))));
    }

    private void handleDownloadingResult() {
        executeOnUiThread(this::onSuccess);
    }

    private void handleProgressFilesChanged() {
        executeOnUiThread(this::onProgress);
    }

    private void handleProgressUpdateResult(ProgressInfo progressInfo) {
        executeOnUiThread(() -> onProgress(progressInfo.downloadedSize, progressInfo.totalSize));
    }

    private void executeOnUiThread(Action action) {
        // subscribeOn with the main-thread scheduler makes the action itself run on the main
        // thread. Any exception it throws is only printed, never rethrown to the download thread.
        Completable.fromAction(action::execute)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {// Purposely empty
                    },
                        Throwable::printStackTrace);
    }

    private final Runnable downloadRunnable = new Runnable() {

        @Override
        public void run() {
            downloadManager.setProgressListener(downloadProgressListener);
            // Reports progress once before any bytes arrive; byte counts come later through the
            // registered listener.
            handleProgressFilesChanged();
            saveFile(fileToDownload, destinationPath, appendToFile, file -> {
                // A finished download counts as success only while the manager status is NONE. A
                // completion that arrives while the job is paused or cancelled is ignored.
                if (downloadManager.getStatus() == AbstractPausingLoader.LoaderStatus.NONE) {
                    handleDownloadingResult();
                    appendToFile = false;
                }
            }, throwable -> {
                // True when the throwable counts as a connection problem; this picks both the
                // pause-like branch and which failure message is shown.
                boolean self = new ConnectionProblemPredicate().satisfied(throwable);
                // The partial file is kept, and no failure is reported, when the job can pause and
                // the manager is paused or the connection dropped without Wi-Fi.
                if ((downloadManager.getStatus() == AbstractPausingLoader.LoaderStatus.PAUSED ||
                        (self && !wifiAvailability.available())) && canPause()) {
                    appendToFile = true;
                } else {
                    // With status NONE the error is a real failure: a connection problem reports
                    // the no-internet message, and anything else reports the cannot-download
                    // message.
                    if (downloadManager.getStatus() == AbstractPausingLoader.LoaderStatus.NONE) {
                        appendToFile = false;
                        if (self) {
                            handleConnectionProblem();
                        } else {
                            handleIoErrorResult();
                        }
                    } else if (downloadManager.getStatus() == AbstractPausingLoader.LoaderStatus.CANCELED) {
                        appendToFile = false;
                        deleteDestinationFile();
                    } else {
                        appendToFile = false;
                    }
                }
            });
        }
    };

}
