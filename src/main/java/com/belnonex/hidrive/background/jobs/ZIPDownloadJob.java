/*
 * Downloads a set of remote files as a single archive into one local file and reports progress,
 * success or failure through the BaseBackgroundJob callbacks. The constructor derives the common
 * base path and the destination file. start() then builds the archive gateway with a listener that
 * supplies the output stream and progress, runs it on the IO scheduler, and delivers its result on
 * the main thread to the request handler. Every failure path and cancellation removes the
 * destination file through the download strategy.
 */
package com.belnonex.hidrive.background.jobs;

import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.DomainGatewayHandler;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.background.jobs.zip_download_strategy.ZipDownloadStrategy;
import com.belnonex.hidrive.core.api.bll.file.archive.DownloadArchiveGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.utils.ZipFileNameGenerator;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ZIPDownloadJob extends BaseBackgroundJob {

    /**
     * Null until start() creates it; cancelLoading checks for that before stopping it.
     */
    private StreamReadingGateway<Boolean> gateway = null;
    /**
     * Starts as an already disposed placeholder so cancelLoading can test it without a null check
     * when start() never ran.
     */
    private Disposable gatewayDisposable = Disposables.disposed();
    private List<FileInfo> selectedFiles;
    private File destFile;
    private String basePath;
    private final ZipDownloadStrategy downloadStrategy;
    private final DownloadArchiveGatewayFactory downloadArchiveGatewayFactory;

    public ZIPDownloadJob(List<FileInfo> selectedFiles, String srcPath,
                          ZipFileNameGenerator zipFileNameGenerator,
                          final ZipDownloadStrategy downloadStrategy,
                          DownloadArchiveGatewayFactory downloadArchiveGatewayFactory) {
        this.selectedFiles = selectedFiles;
        // Computed once from the selection and reused as the archive root in start() and as part
        // of equality.
        this.basePath = FileUtils.getZIPBasePath(selectedFiles);
        // Fixed at construction, so getDestFile can report the target before the download begins.
        destFile = zipFileNameGenerator.generate(srcPath, basePath);

        this.downloadStrategy = downloadStrategy;
        this.downloadArchiveGatewayFactory = downloadArchiveGatewayFactory;
    }

    public File getDestFile() {
        return destFile;
    }


    @Override
    public BackgroundJobType getType() {
        return BackgroundJobType.DOWNLOAD;
    }

    @Override
    public void start() {
        // The gateway takes plain path strings, one per selected file, in selection order.
        final List<String> paths = new ArrayList<>(selectedFiles.size());
        for (FileInfo fileInfo : selectedFiles) paths.add(fileInfo.getPath());

        gateway = downloadArchiveGatewayFactory.create(basePath, paths, gatewayListener);

        // Network work runs on the IO scheduler, while the result and error handlers run on the
        // main thread.
        gatewayDisposable = gateway.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> requestHandler.handleDomainGatewayResult(result),
                        error -> {
                            // A thrown error deletes the partly written archive before the failure
                            // is reported.
                            downloadStrategy.deleteFile(destFile);
                            onFail(error);
                        }
                );
    }

    /**
     * Field initialisers run during construction, so this listener and requestHandler exist before
     * start() uses them.
     */
    private final StreamReadingGateway.Listener gatewayListener = new StreamReadingGateway.Listener() {
        @Override
        public OutputStream onPrepareOutputStream() throws IOException {
            // A FileNotFoundException is printed and null is returned to the gateway; other
            // IOExceptions propagate to it.
            try {
                return downloadStrategy.getStreamProvider().stream(destFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onDownloadProgress(long downloaded, long fileSize) {
            // Progress is posted to the UI thread with the downloaded byte count and 0 as the
            // second value; fileSize is not forwarded.
            executeOnUiThread(() -> onProgress(downloaded, 0L));
        }
    };

    private final DomainGatewayHandler<Boolean> requestHandler = new DomainGatewayHandler<Boolean>() {

        @Override
        public void handleDomainGatewayResult(DomainGatewayResult<Boolean> result) {
            // A result without an error counts as success whatever its Boolean value is.
            if(result.getError() == null){
                onSuccess();
            } else {
                downloadStrategy.deleteFile(destFile);
                onFail(result.getError());
            }
        }
    };

    @Override
    protected boolean isEqual(Object other) {
        if (other instanceof ZIPDownloadJob) {
            ZIPDownloadJob zipDownloadJob = (ZIPDownloadJob) other;
            // Two jobs are equal when they write the same archive file from the same base path;
            // the selected file list itself is not compared.
            return zipDownloadJob.destFile.equals(this.destFile) &&
                    zipDownloadJob.basePath.equals(this.basePath);
        }
        return false;
    }

    @Override
    protected int calculateHashCode() {
        // Hashes exactly the two fields isEqual compares, so equal jobs produce equal hash codes.
        return Objects.hash(destFile, basePath);
    }

    @Override
    protected void cancelLoading() {
        // Works before start(): a null gateway is skipped, and the placeholder disposable reports
        // itself as already disposed.
        if(this.gateway != null)
            this.gateway.stop();
        if(!this.gatewayDisposable.isDisposed())
            this.gatewayDisposable.dispose();
        // Runs unconditionally, so cancelling also deletes an archive that had already been fully
        // written.
        downloadStrategy.deleteFile(destFile);
    }

    @Override
    protected Completable cancelLoadingCompletable() {
        // Deferred: nothing is stopped or deleted until the returned Completable is subscribed.
        return Completable.fromAction(this::cancelLoading);
    }

    private void executeOnUiThread(Action action) {
        // Subscribing on the main-thread scheduler runs the action on the UI thread; its errors
        // are only printed.
        Completable.fromAction(() -> action.execute())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                }, error ->
                        error.printStackTrace()
                );
    }
}
