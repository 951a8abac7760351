/*
 * Pushes a locally edited copy of a remote file back to the server as a background upload job.
 * start spawns a thread that requests the remote file's metadata on the I/O scheduler, and the
 * reply, handled on the main thread, selects one of three outcomes. It may finish with no upload,
 * overwrite the remote file, or upload a renamed copy when the server's copy changed after it was
 * cached. The transfer itself is an inner upload job created on the main thread, whose success,
 * failure and progress are forwarded as this job's own. Its file callbacks update the cache and
 * favorites before reaching an optional UI listener, and cancel, pause and path queries go to the
 * inner job once it exists.
 */
package com.belnonex.hidrive.background.jobs;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.base.HiDriveApp;
import com.belnonex.hidrive.core.api.bll.meta.GetFileMetadataGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.CancelableUploadJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.exception.SynchronizationErrorException;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.interfaces.CacheManager;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.predicate.hidrivesdk.NotFoundApiExceptionPredicate;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayViewControllerListener;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.upload.BackgroundJobFactory;
import com.belnonex.hidrive.upload.JobType;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.AndroidHelper;
import com.belnonex.hidrive.utils.DisplayMessageOnUIThreadAction;
import com.belnonex.hidrive.utils.FileInfoUtils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import roboguice.RoboGuice;

public class SynchronizeEditedFileJob extends BaseBackgroundJob implements CancelableUploadJob {
    private static final String PATH_SEPARATOR = "/";
    /**
     * Field initializers run before the constructor body, so the injector lookup there can already
     * use this context.
     */
    private ContextWrapper contextWrapper = AppContextWrapper.create();

    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private CacheManager cacheManager;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;
    @Inject
    private HidrivePathProvider pathProvider;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    /**
     * Starts out disposed, so cancelling before the metadata request exists skips the dispose
     * call.
     */
    private Disposable gatewayDisposable = Disposables.disposed();
    private UploadJobListener uiListener;
    private File editedFile;
    /**
     * Null until the metadata reply picks an upload mode; start, pause, canPause and cancel all
     * branch on it.
     */
    private BaseBackgroundJob uploadJob;

    private final Runnable synchronizeRunnable = new Runnable() {
        @Override
        public void run() {
            // The remote path is derived from the local edited file each time, so after
            // updateEditedFile a new start checks the matching remote file.
            String editedFileRemotePath = new RemotePathExtractor(contextWrapper.getContext(),
                    editedFile).getRemotePath();
            gatewayDisposable = new GetFileMetadataGatewayFactoryImpl(apiClientWrapper).create(editedFileRemotePath).execute()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(metadata -> {
                        if(metadata.getError() != null) {
                            // A not-found error ends the job as successful with nothing uploaded;
                            // any other gateway error fails it with the localized synchronization
                            // message.
                            if(isNotFoundError(metadata)) {
                                onSuccess();
                            } else {
                                onFail(new SynchronizationErrorException(HiDriveApp.getInstance().getString(R.string.file_editing_support_error_synchronizing_file)));
                            }
                        } else {
                            // For example, a cached time of 1000 and a remote time of 2000 choose
                            // the copy, while equal times or no cached entry choose overwrite.
                            FileInfo cachedFileMetadata = cachedRemoteFileMgr.getFileFromCache(editedFileRemotePath);
                            FileInfo updatedFileMetadata = metadata.getResult();
                            // A newer remote file keeps its content and the edit is saved as a
                            // copy. Otherwise the upload overwrites, and the cached entry's time
                            // is set to now. The cast assumes the cache returns a RemoteFileInfo.
                            if(cachedFileMetadata != null && cachedFileMetadata.getLastModified() < updatedFileMetadata.getLastModified()) {
                                prepareUploadJobAndStart(editedFile, editedFileRemotePath, true);
                            } else {
                                if(cachedFileMetadata != null) {
                                    ((RemoteFileInfo)cachedFileMetadata).setLastModified(System.currentTimeMillis());
                                }
                                prepareUploadJobAndStart(editedFile, editedFileRemotePath, false);
                            }
                        }
                    }, throwable -> onFail(throwable));
        }
    };
    
    private final UploadJobListener uploadListener = new UploadJobListener() {
        @Override
        public void onUploadFileSuccess(String remoteFolderPath, RemoteFileInfo uploadedFileInfo) {
            // The cached entry for the uploaded path is refreshed from the server's info before
            // favorites and the UI listener hear of it; a missing entry is skipped.
            RemoteFileInfo cachedFileMetadata = cachedRemoteFileMgr.getFileFromCache(uploadedFileInfo.getPath());
            if(cachedFileMetadata != null) {
                cachedFileMetadata.copyInfoFrom(uploadedFileInfo, false);
            }
            FavoritesController.getInstance().update(uploadedFileInfo.getPath(), uploadedFileInfo);
            notifyUIListenerAboutUploadFileSuccess(remoteFolderPath, uploadedFileInfo);
        }

        @Override
        public void onUploadFileFail(final String errorMessage) {
            // The user sees the generic synchronization error message, while the UI listener
            // receives the upload's own message.
            new DisplayMessageOnUIThreadAction().execute(R.string.file_editing_support_error_synchronizing_file);
            notifyUIListenerAboutUploadFileFail(errorMessage);
        }

        @Override
        public void onUploadComplete() {
            notifyUIListenerAboutUploadComplete();
        }

        @Override
        public void onAutoUploadDeactivated() {
            notifyUIListenerAboutAutoUploadDeactivated();
        }
    };

    private final ProgressDisplayViewControllerListener progressDisplayViewControllerListener =
            new ProgressDisplayViewControllerListener() {
                // Completion can reach the UI listener through this listener as well as through
                // uploadListener.
                @Override
                public void onLoadingComplete() {
                    notifyUIListenerAboutUploadComplete();
                }

                // Errors reported by the progress service are ignored here; failures arrive
                // through uploadListener and the activity listener.
                @Override
                public void onErrorLoading(Throwable throwable) {
                }
            };

    public SynchronizeEditedFileJob(File editedFile) {
        // Injection comes before editedFile is set; the inner upload job is only built after
        // start.
        RoboGuice.getInjector(contextWrapper.getContext()).injectMembersWithoutViews(this);
        this.editedFile = editedFile;
    }

    public File getEditedFile() {
        return editedFile;
    }

    public void updateEditedFile(File editedFile) {
        this.editedFile = editedFile;
    }

    /***
     * Sets the {@link com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener} for listening upload
     * callback outside the current class.
     *
     * @param uiListener {@code UploadJobListener} to set.
     */
    public void setUIListener(UploadJobListener uiListener) {
        this.uiListener = uiListener;
    }

    @Override
    public void start() {
        // A start after the inner job exists restarts that job and skips the metadata check.
        if(uploadJob != null) {
            uploadJob.start();
        } else {
            // The thread only sets up the metadata request; the request runs on the I/O scheduler
            // and its reply on the main thread.
            new Thread(synchronizeRunnable, "Download notification thread").start();
        }
    }

    @Override
    protected boolean isEqual(Object obj) {
        // Equality and hash both follow editedFile, so updateEditedFile changes them too.
        return obj instanceof SynchronizeEditedFileJob && ((SynchronizeEditedFileJob) obj).editedFile.equals(this.editedFile);
    }

    @Override
    protected int calculateHashCode() {
        return editedFile.hashCode();
    }

    private String removeSeparatorIfNeeded(String remoteFilePath) {
        // Keeps everything before the last "/", turning a file path into its directory:
        // "/users/me/notes.txt" gives "/users/me". The path must contain a "/", since lastIndexOf
        // returns -1 otherwise and substring throws.
        return remoteFilePath.substring(0, remoteFilePath.lastIndexOf(PATH_SEPARATOR));
    }

    private Optional<FileInfo> findEncryptedFileInFolderByDecryptedName(RemoteFileInfo cachedFileMetadata, String editedFileRemotePath) {
        if(cachedFileMetadata == null) {
            return Optional.empty();
        }
        return Stream.of(cachedFileMetadata.getChilds())
                .takeUntil(cachedChild -> cachedChild.getDecodedName().equals(editedFileRemotePath))
                .findLast();
    }

    private boolean isNotFoundError(DomainGatewayResult<RemoteFileInfo> metadata) {
        return new NotFoundApiExceptionPredicate().satisfied(metadata.getError());
    }

    private void prepareUploadJobAndStart(File file, final String remoteFolderPath, final boolean saveFileAsCopy) {
        // Posted to the main looper so the inner job is built and started there; the path passed
        // in is the file's remote path, trimmed to its directory below.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancel that arrives between the metadata reply and this post stops the inner
                // job from being created.
                if(isCanceled) {
                    return;
                }
                String targetDirPath = removeSeparatorIfNeeded(remoteFolderPath);
                Uri uri = AndroidHelper.getUriForFile(file, contextWrapper.getContext());
                if(saveFileAsCopy) {
                    // Copy mode uses the factory method that picks a new name, and overwrite mode
                    // replaces the remote file; the two methods take the URI and target directory
                    // in opposite order.
                    uploadJob = BackgroundJobFactory.getInstance()
                            .createUploadJobWithAutoname(contextWrapper.getContext(), file.getAbsolutePath(),
                                    targetDirPath, uri, uploadListener, JobType.DEFAULT);
                } else {
                    uploadJob = BackgroundJobFactory.getInstance()
                            .createUploadJobWithOverwrite(contextWrapper.getContext(),
                                    file.getAbsolutePath(), uri, targetDirPath, uploadListener,
                                    JobType.DEFAULT);
                }
                // Hooks this job's progress-view listener into the shared progress service before
                // the upload starts.
                filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
                    @Override
                    public void execute(ProgressDisplayViewService progressDisplayViewService) {
                        progressDisplayViewService.addProgressDisplayViewControllerListener(progressDisplayViewControllerListener);
                    }
                });
                // Set before start so the inner job's result and progress reach this job's
                // onSuccess, onFail and onProgress.
                uploadJob.setActivityListener(listener);
                uploadJob.start();
            }
        });
    }

    /**
     * Maps each inner-job event onto the same event of this job, so observers of this job see a
     * single upload.
     */
    private final BackgroundJobActivityListener listener = new BackgroundJobActivityListener() {
        @Override
        public void onJobSuccess(BaseBackgroundJob uploadJob) {
            onSuccess();
        }

        @Override
        public void onJobFail(BaseBackgroundJob uploadJob, Throwable throwable) {
            onFail(throwable);
        }

        @Override
        public void onJobProgressChanged(BaseBackgroundJob uploadJob) {
            onProgress();
        }

        @Override
        public void onJobProgressChanged(BaseBackgroundJob uploadJob, long readSize, long contentSize) {
            onProgress(readSize, contentSize);
        }
    };

    @Override
    protected void cancelLoading() {
        // Stops a metadata request still in flight, then cancels the inner job if one was created;
        // before start neither step acts.
        if(!gatewayDisposable.isDisposed()) {
            gatewayDisposable.dispose();
        }
        if(uploadJob != null) {
            uploadJob.cancel();
        }
    }

    @Override
    protected Completable cancelLoadingCompletable() {
        // Wraps cancelLoading so it runs only when the Completable is subscribed.
        return Completable.fromAction(this::cancelLoading);
    }

    @Override
    public BackgroundJobType getType() {
        return BackgroundJobType.UPLOAD;
    }

    @Override
    public boolean canPause() {
        // False until the inner job exists, then whatever that job reports.
        return uploadJob != null && uploadJob.canPause();
    }

    @Override
    public void pause() {
        super.pause();
        // The inner job is paused only if it has been created; before that only the base state
        // changes.
        if(uploadJob != null) {
            uploadJob.pause();
        }
    }

    private void notifyUIListenerAboutUploadFileSuccess(String remoteFolderPath, RemoteFileInfo
            uploadedFileInfo) {
        if(uiListener != null) {
            uiListener.onUploadFileSuccess(remoteFolderPath, uploadedFileInfo);
        }
    }

    private void notifyUIListenerAboutUploadFileFail(String errorMessage) {
        if(uiListener != null) {
            uiListener.onUploadFileFail(errorMessage);
        }
    }

    private void notifyUIListenerAboutUploadComplete() {
        if(uiListener != null) {
            uiListener.onUploadComplete();
        }
    }

    private void notifyUIListenerAboutAutoUploadDeactivated() {
        if(uiListener != null) {
            uiListener.onAutoUploadDeactivated();
        }
    }

    @Override
    public void cancelLoadingAndRemoveFile(Action cancelLoadingAction, ParamAction<Throwable> onFail) {
        // Without an inner job that is a CancelableUploadJob nothing happens, and neither action
        // is called.
        if(uploadJob instanceof CancelableUploadJob) {
            ((CancelableUploadJob) uploadJob).cancelLoadingAndRemoveFile(cancelLoadingAction, onFail);
        }
    }

    @Override
    public String getLocalFilePath() {
        // Falls back to the edited file's absolute path until a cancellable inner job exists.
        return uploadJob instanceof CancelableUploadJob ?
                ((CancelableUploadJob) uploadJob).getLocalFilePath() : editedFile.getAbsolutePath();
    }

    @Override
    public String getRemoteFilePath() {
        // Returns the remote directory of the edited file, not the file's own path.
        return removeSeparatorIfNeeded(new RemotePathExtractor(contextWrapper.getContext(), editedFile).getRemotePath());
    }

    @Override
    public boolean isAssociatedWith(FileInfo item) {
        // Matches an item whose full decoded path equals the remote directory, after
        // FileUtils.correctPath, joined with the edited file's local name.
        return getFullRemoteFilePath().equals(FileInfoUtils.getFullPathWithDecodedFileName(item));
    }

    private String getFullRemoteFilePath() {
        return FileUtils.correctPath(getRemoteFilePath()) + editedFile.getName();
    }


}
