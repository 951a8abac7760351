/*
 * Uploads one camera document after making sure its remote folder exists, acting as a front for an
 * inner upload job built later. On start, a directory creator looks up or creates the folder
 * asynchronously; its callback may skip the upload as a duplicate, rename the file, switch to
 * overwrite, or delete a folder created after cancellation. Once the inner job exists, almost
 * every query, pause and cancel call is forwarded to it; before that, answers come from this
 * object's own fields. The activity listener is wrapped in a chain of error handlers and kept, so
 * an inner job created later gets the same wrapped listener.
 */
package com.belnonex.hidrive.background.jobs;

import android.content.Context;
import android.net.Uri;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.CameraUpload;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGatewayFactory;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedCreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderType;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.bll.clipboard.command.DeleteCommand;
import com.belnonex.hidrive.cameraupload.base.document_file.DocumentFileContract;
import com.belnonex.hidrive.cameraupload.error_handle.BackgroundJobActivityListenerOnFailWrapper;
import com.belnonex.hidrive.cameraupload.error_handle.DefaultUploadFolderDeletedErrorHandler;
import com.belnonex.hidrive.cameraupload.error_handle.ErrorHandler;
import com.belnonex.hidrive.cameraupload.error_handle.HttpClientErrorsHandler;
import com.belnonex.hidrive.cameraupload.error_handle.InsufficientStorageHandler;
import com.belnonex.hidrive.cameraupload.error_handle.InternalServerErrorsHandler;
import com.belnonex.hidrive.cameraupload.structure.UploadDirectoryCreator;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.CancelableUploadJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.bll.clipboard.NullCommandListener;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.hash.FileInfoUtil;
import com.belnonex.hidrive.upload.BackgroundJobFactory;

import io.reactivex.Completable;

import java.io.File;
import java.util.Objects;

import roboguice.RoboGuice;

public class CameraUploadWithFoldersCreationJob extends BaseBackgroundJob implements CancelableUploadJob, CameraAutoUploadJob {

    private Context context;
    private Uri uri;
    private String filePath;
    /**
     * Starts as the path the caller asked for and is replaced by the path the server reports for
     * the folder, which the inner job then uses.
     */
    private String uploadDirPath;
    /**
     * May be changed once by adding a modify suffix when a different file already has this name.
     */
    private String uploadFileName;
    private DocumentFileContract documentFile;
    /**
     * Null until the folder callback fires; its presence decides whether calls are forwarded or
     * answered locally.
     */
    private CameraUploadJob cameraUploadJob;
    private UploadJobListener uploadListener;
    private BackgroundJobActivityListener listener;
    /**
     * Set by pause and cleared by start, so a pause during folder creation keeps the new inner job
     * from starting.
     */
    private boolean pause;
    @Inject
    @CameraUpload
    private ApiClientWrapper apiClientWrapper;
    private GetDirectoryGatewayFactory getDirectoryGatewayFactory;
    private CreateDirectoryGatewayFactory createDirectoryGatewayFactory;
    private EncryptedCreateDirectoryGatewayFactory encryptedCreateDirectoryGatewayFactory;
    /**
     * AUTONAME by default; set to OVERWRITE only when the suffixed name is also taken.
     */
    private PausingUploaderType pausingUploaderType;

    public CameraUploadWithFoldersCreationJob(Context context, DocumentFileContract documentFile, String uploadDirPath,
                                              UploadJobListener uploadListener) {
        // Injection has to run first because the wrapper it fills is used to build the three
        // directory factories a few steps below.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        this.context = context;
        this.documentFile = documentFile;
        this.uri = documentFile.getUri();
        // The local path is taken from the URI path, not from a file system lookup.
        this.filePath = documentFile.getUri().getPath();
        this.uploadDirPath = uploadDirPath;
        this.uploadFileName = documentFile.getName();
        this.uploadListener = uploadListener;
        getDirectoryGatewayFactory = new GetDirectoryGatewayFactoryImpl(apiClientWrapper);
        createDirectoryGatewayFactory = new CreateDirectoryGatewayFactoryImpl(apiClientWrapper);
        encryptedCreateDirectoryGatewayFactory = new EncryptedCreateDirectoryGatewayFactoryImpl(apiClientWrapper);
        pausingUploaderType = PausingUploaderType.AUTONAME;
    }

    @Override
    public void start() {
        pause = false;
        // A second start after a pause resumes the inner job instead of checking or creating the
        // folder again.
        if (cameraUploadJob != null) {
            cameraUploadJob.start();
        } else {
            UploadDirectoryCreator uploadDirectoryCreator = new UploadDirectoryCreator(uploadDirPath, getDirectoryGatewayFactory,
                    createDirectoryGatewayFactory, encryptedCreateDirectoryGatewayFactory);
            uploadDirectoryCreator.createUploadFolder(new UploadDirectoryCreator.OnUploadDirectoryCreatorCallback() {
                @Override
                public void onUploadDirectoryExist(FileInfo uploadDirFileInfo) {
                    // If the job was cancelled while the lookup ran, nothing is uploaded and no
                    // listener is told.
                    if (!isCanceled) {
                        // A match means the same content is already there, so the job reports
                        // success without sending any bytes.
                        if (isFileAlreadyExistInParentFolder(uploadDirFileInfo)) {
                            if (listener != null) {
                                listener.onJobSuccess(CameraUploadWithFoldersCreationJob.this);
                            }
                        } else {
                            uploadDirPath = uploadDirFileInfo.getPath();
                            // The name is checked again after adding the suffix; if the suffixed
                            // name is taken as well, the mode becomes OVERWRITE, so that file is
                            // replaced rather than a third name being tried.
                            if (isFileWithSameNameAlreadyExistInParentFolder(uploadDirFileInfo)) {
                                uploadFileName = FileUtils.makeFileNameWithModifySuffix(uploadFileName);

                                if (isFileWithSameNameAlreadyExistInParentFolder(uploadDirFileInfo)) {
                                    pausingUploaderType = PausingUploaderType.OVERWRITE;
                                }
                            }
                            startCameraUploadJob(pausingUploaderType);
                        }
                    }
                }

                @Override
                public void onUploadDirectoryCreated(FileInfo uploadDirFileInfo) {
                    if (!isCanceled) {
                        uploadDirPath = uploadDirFileInfo.getPath();
                        startCameraUploadJob(pausingUploaderType);
                    } else {
                        // The folder was created for a job that is now cancelled, so it is removed
                        // again; the null listener means the result of the delete is ignored.
                        new DeleteCommand(uploadDirFileInfo, context, NullCommandListener.INSTANCE).execute();
                    }
                }

                @Override
                public void onErrorDuringUploadDirectoryCreation(Throwable e) {
                    // The listener here is already the wrapped one, so creation errors also go
                    // through the error handler chain.
                    if (listener != null) {
                        listener.onJobFail(CameraUploadWithFoldersCreationJob.this, e);
                    }
                }
            });
        }
    }

    /**
     * The listener set on this wrapper is passed on, so the inner job's events reach the same
     * error handling.
     */
    private void startCameraUploadJob(PausingUploaderType pausingUploaderType) {
        cameraUploadJob = createCameraUploadJob(pausingUploaderType);
        cameraUploadJob.setActivityListener(listener);
        // If pause was called while the folder was being prepared, the job is built but left
        // stopped until start runs again.
        if (!pause) {
            cameraUploadJob.start();
        }
    }

    /**
     * Two files count as the same when a non-folder child's mHash equals a hash built from the
     * document's name, size and last modified time, so equal content under another name does not
     * match.
     */
    private boolean isFileAlreadyExistInParentFolder(FileInfo uploadDirFileInfo) {
        return Stream.of(uploadDirFileInfo.getChilds())
                    .filter(fileInfo -> !fileInfo.isDirectory())
                    .anyMatch(fileInfo -> fileInfo.getMHash()
                            .equals(FileInfoUtil.mHash(false, documentFile.getName(), documentFile.length(), documentFile.lastModified())));
    }

    /**
     * Compares decoded names against the current upload name, which may already carry the suffix
     * when called the second time.
     */
    private boolean isFileWithSameNameAlreadyExistInParentFolder(FileInfo uploadDirFileInfo) {
        return Stream.of(uploadDirFileInfo.getChilds())
                .filter(fileInfo -> !fileInfo.isDirectory())
                .anyMatch(fileInfo -> fileInfo.getDecodedName().equals(uploadFileName));
    }

    /**
     * The cast assumes the factory returns a CameraUploadJob for this call.
     */
    private CameraUploadJob createCameraUploadJob(PausingUploaderType pausingUploaderType) {
        return (CameraUploadJob) BackgroundJobFactory.getInstance().createCameraUploadJob(context, filePath, documentFile, uploadDirPath,
                uploadFileName, uploadListener, pausingUploaderType);
    }

    @Override
    protected void cancelLoading() {
        if (cameraUploadJob != null) {
            cameraUploadJob.cancelLoading();
        }
    }

    @Override
    protected Completable cancelLoadingCompletable() {
        if (cameraUploadJob != null) {
            return cameraUploadJob.cancelLoadingCompletable();
        } else {
            return Completable.complete();
        }
    }

    @Override
    protected boolean isEqual(Object other) {
        if (cameraUploadJob != null) {
            return cameraUploadJob.isEqual(other);
        } else {
            // Before the inner job exists, two wrappers are equal when their documents are equal,
            // whatever their folder paths.
            return other instanceof CameraUploadWithFoldersCreationJob
                    && ((CameraUploadWithFoldersCreationJob) other).documentFile.equals(documentFile);
        }
    }

    @Override
    public DocumentFileContract getDocumentFile() {
        if (cameraUploadJob != null) {
            return cameraUploadJob.getDocumentFile();
        } else {
            return documentFile;
        }
    }

    @Override
    protected int calculateHashCode() {
        if (cameraUploadJob != null) {
            return cameraUploadJob.calculateHashCode();
        } else {
            // This hash mixes the folder path with the local path, and the folder path can change
            // after lookup; once the inner job exists its hash is used instead.
            return Objects.hash(uploadDirPath, filePath);
        }
    }

    public String getFileName() {
        if (cameraUploadJob != null) {
            return cameraUploadJob.getFileName();
        } else {
            return uploadFileName;
        }
    }

    public long getTotalUploadSize() {
        if (cameraUploadJob != null) {
            return cameraUploadJob.getTotalUploadSize();
        } else {
            // Before upload starts, the total size is the document's own length.
            return documentFile.length();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setActivityListener(BackgroundJobActivityListener activityListener) {
        if (activityListener != null) {
            // Null is passed on unwrapped, which clears the listener in the inner job, the
            // superclass and this class alike.
            activityListener = createListenerWithErrorHandle(activityListener);
        }
        if (cameraUploadJob != null) {
            cameraUploadJob.setActivityListener(activityListener);
        }
        super.setActivityListener(activityListener);
        // Stored so an inner job built later receives this wrapped listener.
        listener = activityListener;
    }

    @Override
    public BackgroundJobType getType() {
        if (cameraUploadJob != null) {
            return cameraUploadJob.getType();
        } else {
            // A job still preparing its folder is reported as an upload.
            return BackgroundJobType.UPLOAD;
        }
    }

    @Override
    public void cancelLoadingAndRemoveFile(Action action, ParamAction<Throwable> onActionFailedCallback) {
        if (cameraUploadJob != null) {
            cameraUploadJob.cancelLoadingAndRemoveFile(action, onActionFailedCallback);
        } else {
            // Nothing has been uploaded yet, so there is no remote file to remove and the action
            // runs at once.
            action.execute();
        }
    }

    @Override
    public boolean canPause() {
        // Pausing is always allowed, since the pause flag covers the time before the inner job
        // exists.
        return true;
    }

    @Override
    public String getLocalFilePath() {
        return filePath;
    }

    @Override
    public String getRemoteFilePath() {
        if (cameraUploadJob != null) {
            return cameraUploadJob.getRemoteFilePath();
        } else {
            // Before lookup this joins the requested folder and name; for example "/Camera" and
            // "IMG_1.jpg" give "/Camera/IMG_1.jpg".
            return uploadDirPath + File.separator + uploadFileName;
        }
    }

    @Override
    public boolean isAssociatedWith(FileInfo fileInfo) {
        if (cameraUploadJob != null) {
            return cameraUploadJob.isAssociatedWith(fileInfo);
        } else {
            // A job that has not started uploading is not linked to any remote file.
            return false;
        }
    }

    @Override
    public void pause() {
        pause = true;
        if (cameraUploadJob != null) {
            cameraUploadJob.pause();
        } else {
            // With no inner job the pause state is kept by the superclass, alongside the flag that
            // stops the inner job from starting.
            super.pause();
        }
    }

    private BackgroundJobActivityListener createListenerWithErrorHandle(BackgroundJobActivityListener activityListener) {
        return new BackgroundJobActivityListener() {
            @Override
            public void onJobSuccess(BaseBackgroundJob baseBackgroundJob) {
                activityListener.onJobSuccess(baseBackgroundJob);
            }

            @Override
            public void onJobFail(BaseBackgroundJob baseBackgroundJob, Throwable throwable) {
                // A new chain is built for each failure and runs from the folder-deleted handler
                // through server-error, storage and HTTP-client handlers to the wrapper that
                // reports to the original listener; changing the setNext order changes which
                // handler sees the error first.
                ErrorHandler nextHandler = new InternalServerErrorsHandler(context);
                ErrorHandler storageHandler = new InsufficientStorageHandler(context);
                ErrorHandler httpErrorsHandler = new HttpClientErrorsHandler(context);
                BackgroundJobActivityListenerOnFailWrapper listenerHandler = new BackgroundJobActivityListenerOnFailWrapper(activityListener, baseBackgroundJob);

                ErrorHandler startHandler = new DefaultUploadFolderDeletedErrorHandler(context);
                startHandler.setNext(nextHandler);
                nextHandler.setNext(storageHandler);
                storageHandler.setNext(httpErrorsHandler);
                httpErrorsHandler.setNext(listenerHandler);

                startHandler.handle(throwable);
            }

            @Override
            public void onJobProgressChanged(BaseBackgroundJob baseBackgroundJob) {
                activityListener.onJobProgressChanged(baseBackgroundJob);
            }

            @Override
            public void onJobProgressChanged(BaseBackgroundJob baseBackgroundJob, long progress, long size) {
                activityListener.onJobProgressChanged(baseBackgroundJob, progress, size);
            }
        };
    }
}
