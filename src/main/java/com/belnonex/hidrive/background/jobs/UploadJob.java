/*
 * Uploads one local file, or every file gathered beneath a local directory, into a remote
 * directory, one queue entry at a time. The constructor builds a queue of UploadFile entries
 * (source Uri, remote path, last-modified time) and sums their sizes. Each start takes the head
 * entry and either creates a remote folder or looks up the remote file and runs a pausing uploader
 * on the upload scheduler. The finished entry's callback moves on to the next entry or completes
 * the job, while uploader failures go through a decision based on the not-found and
 * insufficient-storage predicates. Cancelling stops the uploader, drops pending subscriptions and
 * deletes the partial remote file, encrypting its name first when the destination folder is
 * encrypted.
 */
package com.belnonex.hidrive.background.jobs;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.inject.Inject;
import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hdcrypt.HDCryptNative.HDCryptException;
import com.belnonex.hdcrypt.HDCryptNative.encryptedfilename;
import com.belnonex.hdcrypt.HDCryptNative.hdcrypt_key;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedDeleteGatewayFactory;
import com.belnonex.hidrive.api.bll.pause_uploading.InputStreamCreator;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderListener;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderType;
import com.belnonex.hidrive.api.bll.pause_uploading.factory.PausingUploaderFactory;
import com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory;
import com.belnonex.hidrive.bll.EntityProviderFactory;
import com.belnonex.hidrive.bll.cached_file_provider.CachedFileProvider;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.upload.UploadScheduler;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.AbstractPausingUploader;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.CancelableUploadJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.bll.CantGetSizeException;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.exception.UploadFileException;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.predicate.hidrivesdk.InsufficientStorageApiExceptionPredicate;
import com.belnonex.hidrive.core.predicate.hidrivesdk.NotFoundApiExceptionPredicate;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.InterruptableCountedInputStreamWrapper;
import com.belnonex.hidrive.core.utils.RandomAccessUriInputStream;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException;
import com.belnonex.hidrive.repository.RemoteFileInfoRepository;
import com.belnonex.hidrive.utils.EncryptionUtils;
import com.belnonex.hidrive.utils.FileInfoUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.RoboGuice;

/**
 * Subclasses choose only the uploader type through getPausingUploaderType. Two jobs are equal when
 * their corrected remote directory and local path match.
 */
public abstract class UploadJob extends BaseBackgroundJob implements CancelableUploadJob {
    @Inject
    private CachedFileProvider<FileInfo> cachedFileProvider;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    @Network
    private Availability networkAvailability;
    @Inject
    private PausingUploaderFactory pausingUploaderFactory;
    @Inject
    @UploadScheduler
    private Scheduler uploadScheduler;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private EncryptionUtils encryptionUtils;
    @Inject
    private Logger logger;
    /**
     * Builds an entity for a Uri that answers directory, name, size and last-modified questions;
     * it is a field initializer, so it exists before the constructor body runs.
     */
    private final EntityProviderFactory entityProviderFactory = new EntityProviderFactory();
    /**
     * Pending work, consumed from the head; an in-flight entry is removed from here and held in
     * processingFileEntity instead.
     */
    private LinkedList<UploadFile> filesToUpload = new LinkedList<>();
    /**
     * Becomes true on the first start; before that deleteNotUploadedFile treats the job as having
     * sent nothing and reports success without a network call.
     */
    private boolean isPrepared = false;
    /**
     * Byte total of all queued files, passed as the denominator of every progress report.
     */
    private long totalUploadSize = 0;
    /**
     * Holds the lookup, folder-creation and delete subscriptions; clear() drops them all but
     * leaves the container usable for the delete that follows.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Inject
    private RemoteFileInfoRepository remoteFileInfoRepository;
    /**
     * Entry most recently taken from the queue; start puts it back at the head when no uploader is
     * left to resume.
     */
    private UploadFile processingFileEntity;
    /**
     * Non-null while a file transfer exists that start can resume; set to null once a file
     * finishes or a failure is judged final.
     */
    private AbstractPausingUploader pausingUploader;
    /**
     * Used unchanged as the cache key when removing a stale cached copy.
     */
    private String originalUploadPath;
    /**
     * Normalized form that names are appended to directly, e.g. "docs/" + "a.txt";
     * getDestinationDirFromCache drops its last character to get the folder path.
     */
    private String correctedUploadPath;
    /**
     * Weak, so the job never keeps the listener alive; every use checks get() for null first.
     */
    private WeakReference<UploadJobListener> uploadListener;

    private final CreateFileGatewayFactory createFileGatewayFactory;
    private final PartialUploadFileGatewayFactory partialUploadFileGatewayFactory;
    private final CreateDirectoryGatewayFactory createDirectoryGatewayFactory;
    private final EncryptedDeleteGatewayFactory encryptedDeleteGatewayFactory;
    private final GetFileGatewayFactory getFileGatewayFactory;
    private final PutFileGatewayFactory putFileGatewayFactory;
    private final RemotePathFormatter remotePathFormatter;
    private final LocalizedErrorMessageFactory localizedErrorMessageFactory;
    private final Context context;
    /**
     * Local path given at construction; part of equality and hashing and reported by
     * getLocalFilePath.
     */
    private String filePath;
    /**
     * Name of the top-level item; used to build a single file's remote path, to find the cached
     * copy to remove and to name the file deleted on cancel.
     */
    private String fileName;

    UploadJob(Context context,
              String uploadFilePath,
              String remoteUploadDirectory,
              String fileName,
              Uri fileUri,
              UploadJobListener uploadListener,
              CreateFileGatewayFactory createFileGatewayFactory,
              PartialUploadFileGatewayFactory partialUploadFileGatewayFactory,
              CreateDirectoryGatewayFactory createDirectoryGatewayFactory,
              EncryptedDeleteGatewayFactory encryptedDeleteGatewayFactory,
              GetFileGatewayFactory getFileGatewayFactory,
              PutFileGatewayFactory putFileGatewayFactory,
              GetDirectoryGatewayFactory getDirectoryGatewayFactory,
              RemotePathFormatter remotePathFormatter,
              LocalizedErrorMessageFactory localizedErrorMessageFactory) {
        // Fills the @Inject fields from the injector tied to the context; they stay null until
        // this line runs.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.originalUploadPath = remoteUploadDirectory;
        // Normalized once; all remote paths, equality and hashing use this value.
        this.correctedUploadPath = FileUtils.correctPath(remoteUploadDirectory);
        this.uploadListener = new WeakReference<>(uploadListener);
        this.createFileGatewayFactory = createFileGatewayFactory;
        this.partialUploadFileGatewayFactory = partialUploadFileGatewayFactory;
        this.createDirectoryGatewayFactory = createDirectoryGatewayFactory;
        this.encryptedDeleteGatewayFactory = encryptedDeleteGatewayFactory;
        this.getFileGatewayFactory = getFileGatewayFactory;
        this.putFileGatewayFactory = putFileGatewayFactory;
        this.remotePathFormatter = remotePathFormatter;
        this.localizedErrorMessageFactory = localizedErrorMessageFactory;
        // Keeps the application context, which lives as long as the process, rather than whatever
        // context was passed in.
        this.context = context.getApplicationContext();
        this.filePath = uploadFilePath;
        this.fileName = fileName;

        // For a directory, every file collected beneath it becomes its own entry, with a remote
        // path that begins with the directory's own name.
        if (entityProviderFactory.create(context, fileUri).isDirectory()) {
            File uploadDir = new File(uploadFilePath);
            List<File> innerFiles = new ArrayList<>();
            FileUtils.addAllDirectoryFiles(uploadDir, innerFiles);
            for (File file : innerFiles) {
                filesToUpload.add(new UploadFile(Uri.fromFile(file),
                        calculateRemotePath(uploadDir, file),
                        file.lastModified()));
            }
        } else {
            // A single file gets one entry whose remote path is the directory plus fileName, e.g.
            // "docs/" + "a.txt" gives "docs/a.txt".
            long fileLastModifiedDate = entityProviderFactory.create(context, fileUri).getLastModified();
            filesToUpload.add(new UploadFile(fileUri, correctedUploadPath + this.fileName, fileLastModifiedDate));
        }

        // Gives getTotalUploadSize a value before the first start; start recomputes it once more.
        calculateTotalDataSize();
    }

    UploadJob(Context context,
              String uploadFilePath,
              String remoteUploadDirectory,
              Uri fileUri,
              UploadJobListener uploadListener,
              CreateFileGatewayFactory createFileGatewayFactory,
              PartialUploadFileGatewayFactory partialUploadFileGatewayFactory,
              CreateDirectoryGatewayFactory createDirectoryGatewayFactory,
              EncryptedDeleteGatewayFactory encryptedDeleteGatewayFactory,
              GetFileGatewayFactory getFileGatewayFactory,
              PutFileGatewayFactory putFileGatewayFactory,
              GetDirectoryGatewayFactory getDirectoryGatewayFactory,
              RemotePathFormatter remotePathFormatter,
              LocalizedErrorMessageFactory localizedErrorMessageFactory) {
        // The fileName argument must be computed before this() runs, when instance fields are not
        // yet usable, so a fresh factory is created here.
        this(context,
                uploadFilePath,
                remoteUploadDirectory,
                new EntityProviderFactory().create(context, fileUri).getName(),
                fileUri,
                uploadListener,
                createFileGatewayFactory,
                partialUploadFileGatewayFactory,
                createDirectoryGatewayFactory,
                encryptedDeleteGatewayFactory,
                getFileGatewayFactory,
                putFileGatewayFactory,
                getDirectoryGatewayFactory,
                remotePathFormatter,
                localizedErrorMessageFactory);
    }

    /**
     * Applied only to file uploads; folder creation and the delete-on-cancel path use unformatted
     * paths.
     */
    private String formatPath(String remotePath) {
        return remotePathFormatter.format(remotePath);
    }

    //childPath must have in relative child path in parentPath
    //example: parentPath = "/photo", childPath = "/photo/294-19.jpg", remoteStartPath = "new-folder/"
    //result new-folder/photo/294-19.jpg
    private String calculateRemotePath(File parentPath, File childPath) {
        // Nested example: parent "/sd/photo", child "/sd/photo/a/1.jpg", corrected path
        // "new-folder/"; the part after the parent path is "/a/1.jpg", prefixed with "photo" gives
        // "photo/a/1.jpg", and the result is "new-folder/photo/a/1.jpg".
        String relativeNewUploadPath = parentPath.getName() + childPath.getPath().substring(parentPath.getPath().length());
        return correctedUploadPath + relativeNewUploadPath;

    }

    public boolean containFileWithUploadPath(File file, String fileUploadPath) {
        // The remote directory is compared after the same correction as the constructor applies,
        // and without regard to case.
        return checkFileIsEqualsWithPath(file) && FileUtils.correctPath(fileUploadPath).equalsIgnoreCase(correctedUploadPath);
    }

    private boolean checkFileIsEqualsWithPath(File file) {
        // With a known local path, the check is a java.io.File path comparison; otherwise it scans
        // the queue, so entries already taken from it no longer match.
        if (filePath != null) {
            return file.equals(new File(filePath));
        }

        for (UploadFile uploadFile : filesToUpload) {
            if (file.getPath().equals(uploadFile.getUri().getPath())) {
                return true;
            }
        }
        return false;
    }

    public void setUploadListener(UploadJobListener uploadListener) {
        // Replaces the listener and keeps it weak, as the constructor does.
        this.uploadListener = new WeakReference<>(uploadListener);
    }

    @Override
    public void start() {
        if (!isPrepared) {
            calculateTotalDataSize();
            isPrepared = true;
        }

        // A paused uploader resumes its own transfer; otherwise the interrupted entry goes back to
        // the head so it is uploaded again from scratch.
        if (pausingUploader != null) {
            startFileUploading();
        } else {
            // The file that was in flight is put back at the front so it is retried rather than
            // the job going on without it.
            // requeue the file that was being processed
            if (processingFileEntity != null) {
                filesToUpload.addFirst(processingFileEntity);
            }
            proceedNextFile();
        }
    }

    /**
     * Hook through which the finished entry's callback moves on; subclasses may override it to
     * change how the next entry is started.
     */
    protected void proceedNextFile() {
        uploadNextFileFromProcessList();
    }

    @Override
    public void pause() {
        // The uploader is paused but kept, so the next start resumes it rather than rebuilding it.
        super.pause();
        if (pausingUploader != null) {
            pausingUploader.pause();
        }
    }

    private void calculateTotalDataSize() {
        // Reset first so a second call does not double the total. With files of 100 and 250 bytes
        // the total is 350; a file whose size cannot be read adds 0 and is only logged.
        totalUploadSize = 0;
        for (UploadFile file : filesToUpload) {
            try {
                totalUploadSize += entityProviderFactory.create(context, file.getUri()).getSize();
            } catch (CantGetSizeException e) {
                Log.e(getClass().getSimpleName(), e.getMessage());
            }
        }
    }

    protected void uploadNextFileFromProcessList() {
        // This branch only cancels the uploader; the job reports completion through onComplete
        // from the finished entry's callback, not from here.
        if (filesToUpload.isEmpty() || isCanceled) {
            stopUploading();
        } else {
            // Remembered so a later start can requeue it if its uploader is gone.
            processingFileEntity = filesToUpload.removeFirst();

            onProgress();

            // Folder entries create the remote folder, other entries upload content; both end in
            // fileOperationListener.
            if (entityProviderFactory.create(context, processingFileEntity.getUri()).isDirectory()) {
                makeRemoteDirectory(processingFileEntity.getPath(), fileOperationListener);
            } else {
                uploadFileContent(processingFileEntity.getUri(),
                        processingFileEntity.getPath(),
                        processingFileEntity.getLastModified(),
                        fileOperationListener);
            }
        }
    }

    /**
     * Matches the cached folder child by decoded name against fileName and deletes its local
     * cached file so the old content is not served.
     */
    private void removeCachedFile() {
        //clear cache from reference to new uploaded file
        RemoteFileInfo cachedFolder = cachedRemoteFileMgr.getFileFromCache(originalUploadPath);
        // When the folder is not cached, the list is empty and nothing is deleted.
        List<FileInfo> folderEntries = cachedFolder != null ? cachedFolder.getChilds() : Collections.emptyList();
        FileInfo uploadedFile = null;

        for (FileInfo serverFileItem : folderEntries) {
            if (serverFileItem.getDecodedName().equals(fileName)) {
                uploadedFile = serverFileItem;
                break;
            }
        }

        File cachedFile = uploadedFile == null ? null : cachedFileProvider.provide(uploadedFile);
        if (cachedFile != null && cachedFile.exists()) {
            cachedFile.delete();
        }
    }

    private void onComplete() {
        stop();
    }

    private void stop() {
        // Cancels any uploader, then reports success to the base class and completion to the
        // listener, in that order.
        stopUploading();
        onSuccess();
        if (uploadListener.get() != null) {
            uploadListener.get().onUploadComplete();
        }
    }

    protected void stopWithError(Throwable throwable) {
        // Same shutdown as stop, but reports the throwable instead of success and does not notify
        // the listener.
        stopUploading();
        onFail(throwable);
    }

    private void stopUploading() {
        // Cancels but keeps the reference; clearing it is left to clearPausingUploader.
        if (pausingUploader != null) {
            pausingUploader.cancel();
        }
    }

    private void uploadFileContent(final Uri contentUri, String remoteFilePath, final long fileLastModified, final OnFileOperationListener fileOperationListener) {
        final String formattedRemoteFilePath = formatPath(remoteFilePath);
        // The name comes from the entry's own remote path, so each file in a directory job keeps
        // its own name.
        final String fileName = FileUtils.extractFileName(remoteFilePath);
        // Looks up any existing remote file on the io scheduler; the holder's value, or null when
        // it is empty, is handed to the uploader factory.
        compositeDisposable.add(remoteFileInfoRepository
                .getRemoteFileInfoWithoutChildAndShares(formattedRemoteFilePath)
                .subscribeOn(Schedulers.io())
                .subscribe(remoteFileInfoHolder -> {
                    pausingUploader = pausingUploaderFactory.create(formattedRemoteFilePath,
                            remoteFileInfoHolder.orNull(),
                            fileName,
                            fileLastModified,
                            createPausingUploaderListener(contentUri, fileOperationListener),
                            createInputStreamCreator(contentUri),
                            getPausingUploaderType(),
                            createFileGatewayFactory,
                            partialUploadFileGatewayFactory,
                            getFileGatewayFactory,
                            putFileGatewayFactory);
                    // Only after the uploader is built is it started on the upload scheduler.
                    startFileUploading();
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed lookup goes straight to the base class; no uploader is created
                        // for this entry.
                        onFail(throwable);
                    }
                }));
    }

    private void startFileUploading() {
        // The result is not stored or added to compositeDisposable, so clearing subscriptions does
        // not stop a running transfer; only pausingUploader.cancel does.
        Observable.just(true)
                .subscribeOn(uploadScheduler)
                .flatMap((Function<Boolean, ObservableSource<Boolean>>) aBoolean -> {
                    pausingUploader.execute();
                    return Observable.just(true);
                })
                .subscribe();
    }

    private InputStreamCreator createInputStreamCreator(final Uri contentUri) {
        return new InputStreamCreator() {
            // Filled by createInputStream, so getStreamLength returns 0 until a stream has been
            // opened.
            private long streamLength;

            @Override
            public InputStream createInputStream() {
                // Every call opens a new stream over the Uri, wrapped so bytes are counted and
                // reading can be interrupted.
                RandomAccessUriInputStream inputStream = new RandomAccessUriInputStream(context, contentUri);
                InterruptableCountedInputStreamWrapper stream = new InterruptableCountedInputStreamWrapper(inputStream);
                streamLength = stream.getPrecalculatedContentLength();
                return stream;
            }

            @Override
            public long getStreamLength() {
                return streamLength;
            }
        };
    }

    private PausingUploaderListener createPausingUploaderListener(final Uri contentUri, final OnFileOperationListener fileOperationListener) {
        return new PausingUploaderListener() {
            @Override
            public void onFail(Throwable throwable, long currentLoading) {
                // Pausing first keeps the uploader around so a later start can resume it if the
                // failure turns out not to be final.
                if (pausingUploader != null) {
                    pausingUploader.pause();
                }
                // With storage available, the decision runs directly on the main thread; with
                // insufficient storage the partial remote file is deleted first, and the decision
                // runs whether the delete succeeds or fails.
                if (hasAvailableStorage(throwable)) {
                    AndroidSchedulers.mainThread().scheduleDirect(() -> handleFail(throwable));
                } else {
                    deleteNotUploadedFile(() -> handleFail(throwable),
                            errorFromDeleteNotUploadedFileOperation -> {
                                logger.printStackTrace(errorFromDeleteNotUploadedFileOperation);
                                handleFail(throwable);
                            });
                }

            }

            private void handleFail(Throwable throwable) {
                // Cases: not found leads to stopWithError and clears the uploader; found without a
                // connection stops with NoInternetConnectionException but keeps the uploader;
                // found with storage available shows the message and reports the failure while
                // keeping the uploader; found without storage stops and clears it.
                boolean isFolderExist = isFolderExist(throwable);
                if (isFolderExist) {
                    if (!hasInternetConnection()) {
                        stopWithError(new NoInternetConnectionException());
                        return;
                    }
                    if (hasAvailableStorage(throwable)) {
                        // UploadFileException gets the generic upload-error string; other errors
                        // get a message from the localizer.
                        String message = throwable instanceof UploadFileException ?
                                context.getString(R.string.uploading_error) :
                                localizedErrorMessageFactory.getLocalizedMessage(throwable);
                        showUploadError(message);
                    } else {
                        stopWithError(throwable);
                        clearPausingUploader();
                        return;
                    }
                }

                // Reached only when the folder is missing or storage is available; a 404 therefore
                // stops the job and drops the uploader.
                if (!hasAvailableStorage(throwable) || !isFolderExist) {
                    stopWithError(throwable);
                    clearPausingUploader();
                } else {
                    // Qualified because this listener's own onFail(Throwable, long) hides the
                    // outer onFail by name, so an unqualified one-argument call would not compile.
                    UploadJob.this.onFail(throwable);
                }
            }

            private boolean hasInternetConnection() {
                return networkAvailability.available();
            }

            private boolean isFolderExist(Throwable throwable) {
                // Any error the not-found predicate accepts counts as the folder not existing.
                return !(new NotFoundApiExceptionPredicate().satisfied(throwable));
            }

            private boolean hasAvailableStorage(Throwable throwable) {
                return !(new InsufficientStorageApiExceptionPredicate().satisfied(throwable));
            }

            @Override
            public void onSuccess(final RemoteFileInfo remoteFileInfo) {
                // Cleared before anything else so a later start cannot resume a finished transfer.
                clearPausingUploader();
                removeCachedFile();
                Observable.just(true)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap((Function<Boolean, ObservableSource<Boolean>>) aBoolean -> {
                            // Reports the local path of the source, and moves the queue on from
                            // the main thread.
                            fileOperationListener.onFileOperationDone(contentUri.getPath(), remoteFileInfo);
                            return Observable.just(true);
                        })
                        .subscribe();
            }

            @Override
            public void onProgress(long alreadyUploaded, long newBytesUploaded) {
                Observable.just(true)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap((Function<Boolean, ObservableSource<Boolean>>) aBoolean -> {
                            // Only the newly sent byte count is forwarded, always against the
                            // whole-job total; alreadyUploaded is ignored.
                            UploadJob.this.onProgress(newBytesUploaded, totalUploadSize);
                            return Observable.just(true);
                        })
                        .subscribe();
            }
        };
    }

    private void clearPausingUploader() {
        // With no uploader left, the next start requeues processingFileEntity and builds a new
        // one.
        pausingUploader = null;
    }

    private void makeRemoteDirectory(final String directoryPath, final OnFileOperationListener createDirectoryListener) {
        compositeDisposable.add(
                createDirectoryGatewayFactory
                        .create(directoryPath)
                        .execute()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                directoryGatewayResult -> {
                                    // A folder-creation error shows a message and then ends the
                                    // job as completed, so the rest of the queue is not processed.
                                    if (directoryGatewayResult.getError() != null) {
                                        showUploadError(directoryGatewayResult.getError() != null ? directoryGatewayResult.getError().getMessage() : "");
                                        onComplete();
                                    } else {
                                        // The server may answer with another path for the folder;
                                        // queued children are then moved under it before the queue
                                        // continues.
                                        if (!directoryPath.equals(directoryGatewayResult.getResult().getPath())) {
                                            fixChildPathes(directoryPath, directoryGatewayResult.getResult().getPath());
                                        }
                                        createDirectoryListener.onFileOperationDone(directoryPath, directoryGatewayResult.getResult());
                                    }
                                },
                                this::onFail
                        )
        );

    }

    /**
     * Remote path of input DirectoryFile can be modified on server, so we need to correct our paths for children files, because of it we need this method call
     *
     * @param oldPath previous remote path
     * @param newPath changed remote path
     */
    private void fixChildPathes(final String oldPath, final String newPath) {
        // Example: old "up/photo", new "up/photo (1)"; the entry "up/photo/a.jpg" becomes
        // "up/photo (1)/a.jpg". Quoting makes brackets and dollar signs in either path literal.
        for (int i = 0; i < filesToUpload.size(); i++) {
            UploadFile uploadFile = filesToUpload.get(i);
            if (uploadFile.getPath().startsWith(oldPath)) {
                filesToUpload.set(i, new UploadFile(
                        uploadFile.getUri(),
                        uploadFile.getPath().replaceFirst(Pattern.quote(oldPath), Matcher.quoteReplacement(newPath)),
                        uploadFile.getLastModified()));
            }
        }
    }

    private void showUploadError(String message) {
        // Only informs the listener; it does not stop the job.
        if (uploadListener.get() != null) {
            uploadListener.get().onUploadFileFail(message);
        }
    }


    @Override
    protected void cancelLoading() {
        // Listener gets completion when the delete succeeds or the file was absent, and a failure
        // message otherwise.
        cancelLoadingAndRemoveFile(() -> {
            if (uploadListener.get() != null) {
                uploadListener.get().onUploadComplete();
            }
        }, throwable -> {
            if (uploadListener.get() != null) {
                uploadListener.get().onUploadFileFail(throwable.getLocalizedMessage());
            }
        });
    }

    @Override
    protected Completable cancelLoadingCompletable() {
        // Completes in both the success and error cases, so a failed delete never errors this
        // Completable; only success notifies the listener.
        return Completable.create(
                completableEmitter -> cancelLoadingAndRemoveFile(
                        () -> {
                            if (uploadListener.get() != null) {
                                uploadListener.get().onUploadComplete();
                            }
                            completableEmitter.onComplete();
                        },
                        throwable -> completableEmitter.onComplete()
                )
        );
    }

    /**
     * Cancel uploading, and delete partially uploaded file if it exists, else perform errorOperation execution
     * @param successOperation is executed if file was successfully deleted or was not present
     * @param errorOperation is executed when error happened during deleting and error may be different than 404 error
     */
    @Override
    public void cancelLoadingAndRemoveFile(Action successOperation, ParamAction<Throwable> errorOperation) {
        // Stop sending bytes first, then drop pending callbacks so none fires after cancel, then
        // delete what reached the server.
        stopUploading();
        compositeDisposable.clear();
        deleteNotUploadedFile(successOperation, errorOperation);
    }

    private void deleteNotUploadedFile(Action successOperation, ParamAction<Throwable> errorOperation) {
        // Not prepared means nothing was sent, so success; prepared with no fileName cannot name a
        // remote file, so error.
        if (fileName == null || !isPrepared) {
            if (isPrepared) {
                errorOperation.execute(new Throwable(UploadJob.class.getSimpleName() + " Can't delete not uploaded file"));
            } else {
                successOperation.execute();
            }
        } else {
            // Resolves the destination FileInfo, deletes it on the computation scheduler and
            // returns the result on the main thread.
            compositeDisposable.add(getDestinationFileFromCacheOrCreate()
                    .flatMap(fileInfo -> encryptedDeleteGatewayFactory.create(fileInfo).execute())
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(gatewayResult -> {
                                // A not-found answer means there was nothing to delete and is
                                // counted as success.
                                if (gatewayResult.getError() != null && !(new NotFoundApiExceptionPredicate().satisfied(gatewayResult.getError()))) {
                                    errorOperation.execute(gatewayResult.getError());
                                } else {
                                    successOperation.execute();
                                }
                            },
                            throwable -> errorOperation.execute(throwable)));
        }
    }


    private Observable<FileInfo> getDestinationFileFromCacheOrCreate() {
        return Observable.create(new ObservableOnSubscribe<FileInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<FileInfo> emitter) throws Exception {
                // The plain name is the default and is kept if the folder is not encrypted, no key
                // is found or encryption throws.
                String destinationFileName = fileName;
                RemoteFileInfo directory = getDestinationDirFromCache();
                if (fileInfoDecorator.isEncryptedFolder(directory)) {
                    try {
                        hdcrypt_key directoryKey = (hdcrypt_key) directory.getDirectoryKey();
                        if (directoryKey == null) {
                            // Without a key on the cached folder, the key is looked up recursively
                            // through the file gateway.
                            directoryKey = encryptionUtils.recursiveGetDirectoryKey(directory,getFileGatewayFactory);
                        }

                        if (directoryKey != null) {
                            encryptedfilename encFile = HDCryptNative.encFileName(directoryKey, fileName);
                            destinationFileName = HDCryptNative.cString2String(encFile.data_file_name);
                        }
                    } catch (HDCryptException e) {
                        e.printStackTrace();
                    }
                }

                // Falls back to a RemoteFileInfo built from the path alone when the file is not in
                // the cache.
                String filePath = correctedUploadPath + destinationFileName;
                RemoteFileInfo cachedFile = cachedRemoteFileMgr.getFileFromCache(filePath);
                if (cachedFile == null) {
                    cachedFile = new RemoteFileInfo(filePath);
                }
                // After cancel or disposal nothing is emitted, so no delete is issued.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(cachedFile);
                    emitter.onComplete();
                }
            }
        });
    }

    private RemoteFileInfo getDestinationDirFromCache() {
        // Drops the trailing character of the corrected path, e.g. "docs/" gives "docs", to match
        // the folder cache key.
        return cachedRemoteFileMgr.getDirFromCache(correctedUploadPath.substring(0, correctedUploadPath.length() - 1));
    }

    protected abstract PausingUploaderType getPausingUploaderType();

    @Override
    protected boolean isEqual(Object that) {
        if (that instanceof UploadJob) {
            UploadJob uploadJob = ((UploadJob) that);
            // filePath may be null; Objects.equals treats two nulls as equal, matching
            // calculateHashCode.
            return uploadJob.correctedUploadPath.equals(correctedUploadPath) &&
                    Objects.equals(uploadJob.filePath, filePath);
        }
        return false;
    }

    @Override
    protected int calculateHashCode() {
        return Objects.hash(
                correctedUploadPath,
                filePath
        );
    }

    @Override
    public BackgroundJobType getType() {
        return BackgroundJobType.UPLOAD;
    }

    @Override
    public String getRemoteFilePath() {
        // Returns the remote directory, not the file's full path.
        return correctedUploadPath;
    }

    @Override
    public boolean isAssociatedWith(FileInfo fileInfo) {
        // The FileInfo side uses the decoded name, so files in encrypted folders can match the
        // plain fileName.
        return getFullRemoteFilePath().equals(FileInfoUtils.getFullPathWithDecodedFileName(fileInfo));
    }

    public String getFullRemoteFilePath() {
        return getRemoteFilePath() + getFileName();
    }

    @Override
    public String getLocalFilePath() {
        // Empty string rather than null when no local path was given.
        return filePath == null ? "" : filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotalUploadSize() {
        return totalUploadSize;
    }

    /**
     * Per-entry completion callback shared by folder creation and file upload.
     */
    private interface OnFileOperationListener {
        void onFileOperationDone(String uploadedPath, RemoteFileInfo fileInfo);
    }

    private final OnFileOperationListener fileOperationListener = new OnFileOperationListener() {
        @Override
        public void onFileOperationDone(String path, RemoteFileInfo result) {
            // A null result skips the listener but still advances the queue.
            if (result != null && uploadListener.get() != null) {
                uploadListener.get().onUploadFileSuccess(path, result);
            }
            // Runs on the main thread in both callers, so the queue is read and advanced from
            // there.
            if (filesToUpload.isEmpty()) {
                onComplete();
            } else {
                proceedNextFile();
            }
        }
    };

    @Override
    public boolean canPause() {
        return true;
    }
}
