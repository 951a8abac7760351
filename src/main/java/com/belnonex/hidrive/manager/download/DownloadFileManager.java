/*
 * Downloads a remote file into the local cache behind a progress dialog and hands the cached File
 * to a listener. downloadContent first rules out a download already running and missing storage,
 * and reuses a cached copy that is up to date. It then chooses between a low-space message, a
 * confirmation for files larger than the cache limit, a network download, and an offline fallback
 * to a stale copy. A download runs as a Single on an IO thread: it registers a progress listener
 * that drives the dialog, writes through the download manager into the cache file, and stamps that
 * file with the server's modification time. The dialog's cancel and dismiss listeners cancel the
 * transfer, dispose the subscription and clear the progress listener.
 */
package com.belnonex.hidrive.manager.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.gateway.exceptions.UnexpectedErrorException;
import com.belnonex.hidrive.background.FileObserverService;
import com.belnonex.hidrive.bll.cached_file_provider.CachedFileProvider;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.ui.SafeProgressDialog;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.manager.content_download_manager.ContentDownloadManager;
import com.belnonex.hidrive.manager.content_download_manager.ContentDownloadManagerErrorHandler;
import com.belnonex.hidrive.utils.AndroidHelper;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import roboguice.RoboGuice;

public class DownloadFileManager implements ContentDownloadManager<FileInfo> {

    private final DownloadManager downloadManager;
    private final CacheManager cacheManager;
    private final Activity activity;
    private final ContentDownloadManagerErrorHandler errorHandler;
    private final CachedFileProvider<FileInfo> cachedFileProvider;

    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;

    @Inject
    @Default
    private GetFileGatewayFactory defaultGetFileGatewayFactory;

    /**
     * Read by the download Single and its subscribers through this field rather than a captured
     * local, so it must be assigned before the download is subscribed.
     */
    private ProgressDialog progressDialog;

    public DownloadFileManager(Activity activity, DownloadManager downloadManager,
                               CacheManager cacheManager, CachedFileProvider<FileInfo> cachedFileProvider) {
        // Field injection has to run before errorHandler is built below, because that constructor
        // takes messageBuilderFactory, which stays null until injected.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this);
        this.downloadManager = downloadManager;
        this.cacheManager = cacheManager;
        this.activity = activity;
        this.cachedFileProvider = cachedFileProvider;
        errorHandler = new ContentDownloadManagerErrorHandler(this.activity, messageBuilderFactory);
    }

    @Override
    public void downloadContent(FileInfo fileInfo, ContentDownloadManager.Listener listener) {
        // Only one download at a time goes through the shared download manager; a second request
        // shows a message and returns.
        if (downloadManager.isDownloading()) {
            errorHandler.showAlreadyDownloadingErrorMessage();
            return;
        }

        if (!cacheManager.isStorageAvailable()) {
            errorHandler.showMissedExternalStorageErrorMessage(getDecoratedFileName(fileInfo));
            return;
        }

        File file = cachedFileProvider.provide(fileInfo);
        // A cached copy is used as-is only while the server reports no change. A stale copy stays
        // in file for the offline fallback further down.
        if (file != null && !serverFileModified(fileInfo, file)) {
            listener.contentDownloaded(file);
            return;
        }

        // The checks run in order: too little free storage wins over the cache-limit warning,
        // which wins over the network check.
        if (FileUtils.getAvailableExternalStorageSizeInBytes() < fileInfo.getContentLength()) {
            errorHandler.showLowFreeSpaceMessage();

        } else if (PreferenceSettingsManager.getMaxCacheSize() < fileInfo.getContentLength()) {
            // Asks for confirmation when the file exceeds the configured maximum cache size. If
            // the activity is finishing, no dialog is shown and nothing else happens.
            if (!activity.isFinishing()) {
                AndroidHelper.showContinueCancelWarning(activity,
                        R.string.file_bigger_than_cache,
                        (dialog, which) ->
                                downloadFileWithDialog(fileInfo, listener), null);
            }

        } else if (networkAvailability.available()) {
            downloadFileWithDialog(fileInfo, listener);
        } else if (file != null) {
            // Offline with a stale cached copy: the old version is delivered rather than failing.
            listener.contentDownloaded(file);
        } else {
            // Reached only when offline with no cached copy.
            errorHandler.showCanNotDownloadErrorMessage(getDecoratedFileName(fileInfo));
        }
    }

    private boolean serverFileModified(FileInfo fileInfo, File file) {
        // Files with a decoded name compare timestamps, and a local file older than the server's
        // last-modified time counts as stale. Others compare sizes: a server length of 2048
        // against 1024 bytes on disk counts as modified.
        return fileInfo.hasDecodedName()
                ? file.lastModified() < fileInfo.getLastModified()
                : fileInfo.getContentLength() != file.length();
    }

    private void downloadFileWithDialog(FileInfo fileInfo, ContentDownloadManager.Listener listener) {

        // Assigned before the subscription is created, because the progress callback and the
        // result handlers use this field.
        progressDialog = createProgressDialog(activity, getProgressDialogTitle(fileInfo));

        // Subscribing starts the download at once on an IO thread; the dialog is shown afterwards
        // on this thread.
        Disposable disposable = createDownloadFileDisposable(fileInfo, listener);
        configureProgressDialogListeners(progressDialog, fileInfo, disposable);

        progressDialog.show();
    }

    private void configureProgressDialogListeners(ProgressDialog progressDialog, FileInfo fileInfo, Disposable disposable) {
        // Cancelling the dialog, including a tap outside it, cancels the transfer. Android then
        // dismisses the dialog, which runs the dismiss listener below.
        progressDialog.setOnCancelListener(dialog -> {
            downloadManager.cancel();
            errorHandler.showDownloadCanceledMessage(getDecoratedFileName(fileInfo));
        });

        progressDialog.setOnDismissListener(dialog -> {
            // Disposing makes the emitter report itself disposed, so a late success or error from
            // the download manager is dropped instead of reaching the subscriber.
            if (!disposable.isDisposed()) disposable.dispose();
            downloadManager.setProgressListener(null);
        });
    }

    private Disposable createDownloadFileDisposable(FileInfo fileInfo, ContentDownloadManager.Listener listener) {
        return downloadFile(fileInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> {
                    // The progress listener is cleared before the file is handed over, so no
                    // further progress reaches the dialog after completion.
                    downloadManager.setProgressListener(null);
                    listener.contentDownloaded(file);
                    progressDialog.dismiss();
                }, e -> {
                    downloadManager.setProgressListener(null);
                    // The download manager is cancelled on any error, including the
                    // UnexpectedErrorException raised for an unsuccessful result.
                    downloadManager.cancel();
                    errorHandler.showCanNotDownloadErrorMessage(getDecoratedFileName(fileInfo));
                    progressDialog.dismiss();
                });
    }

    private String getProgressDialogTitle(FileInfo fileInfo) {
        return String.format("%s %s", getDecoratedFileName(fileInfo), getString(R.string.downloading));
    }

    private String getDecoratedFileName(FileInfo fileInfo) {
        return fileInfoDecorator.getDisplayName(fileInfo);
    }


    private Single<File> downloadFile(FileInfo file) {
        // Nothing runs until the Single is subscribed, and because of subscribeOn the body then
        // runs on an IO thread.
        return Single.create(emitter -> {
            downloadManager.setProgressListener(progressInfo -> {
                // A percentage from 0 to 100 that matches the dialog's max. For example, 512 of
                // 2048 bytes gives 51200 / 2048 = 25. The 100L forces long arithmetic, so large
                // sizes do not overflow before the division.
                int progress = (int) (progressInfo.downloadedSize * 100L / progressInfo.totalSize);
                progressDialog.setProgress(progress);
            });

            cacheFile(file, downloadManager, defaultGetFileGatewayFactory, result -> {
                // Emits only while still subscribed, so results that arrive after dismissal are
                // dropped.
                if (!emitter.isDisposed()) emitter.onSuccess(result);
            }, e -> {
                if (!emitter.isDisposed()) emitter.onError(e);
            });
        });
    }

    private void cacheFile(FileInfo fileInfo, DownloadManager downloadManager,
                           GetFileGatewayFactory getFileGatewayFactory, ParamAction<File> onSuccess,
                           ParamAction<Throwable> onError) {

        // The cache is cleaned, given the incoming file's length and the gateway factory, before
        // the target file is obtained.
        cacheManager.cleanCache(fileInfo.getContentLength(), getFileGatewayFactory);
        File cacheFile = cacheManager.getCacheFile(fileInfo);
        FileObserverService fileObserverService = FileObserverService.getInstanceIfExists();
        if (fileObserverService != null) {
            // Asks the running observer service, if there is one, to ignore this path once, so it
            // does not pick up the write made by the download.
            fileObserverService.ignorePathOnce(cacheFile.getAbsolutePath());
        }
        downloadManager.downloadFile(
                fileInfo.getFullPath(),
                cacheFile,
                false,
                success -> {
                    if (success) {
                        // Stamping the server's time here is what serverFileModified compares on
                        // the next request for files with decoded names.
                        cacheFile.setLastModified(fileInfo.getLastModified());
                        onSuccess.execute(cacheFile);
                    } else {
                        // A call that completes but reports false is still turned into an error.
                        onError.execute(new UnexpectedErrorException());
                    }
                },
                onError
        );
    }

    private ProgressDialog createProgressDialog(Context context, String title) {
        ProgressDialog progressDialog = new SafeProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A max of 100 matches the percentage computed in downloadFile.
        progressDialog.setMax(100);
        progressDialog.setTitle(title);
        progressDialog.setCancelable(true);
        // Touching outside the dialog cancels it, which cancels the download through the cancel
        // listener.
        progressDialog.setCanceledOnTouchOutside(true);

        return progressDialog;
    }

    private String getString(int rawStringId) {
        return activity.getString(rawStringId);
    }
}
