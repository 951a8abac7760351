/*
 * Uploads a locally edited PDF back to the remote folder it belongs to. upload derives the remote
 * target, locks its path and checks write permission off the main thread. startUpload then
 * rewrites the PDF, copies it to a temporary URI and hands an upload job to the loading service.
 * The lock is released when the permission check fails or errors, when preparing the copy fails,
 * or when the job's listener reports success or failure; the listener's outcomes are published on
 * fileUploaded.
 */
package com.belnonex.hidrive.upload;

import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.sdf.SDFDoc;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.background.FileObserverService;
import com.belnonex.hidrive.background.jobs.RemotePathExtractor;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.bll.EntityProviderFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.manager.entity_cache_cleaner.EntityCacheCleaner;
import com.belnonex.hidrive.manager.permission.RemotePermissionManager;
import com.belnonex.hidrive.manager.permission.teamfolder_permission_loader.FolderPermissionLoader;
import com.belnonex.hidrive.predicate.file_info.TeamFoldersFilePredicate;
import com.belnonex.hidrive.upload.lock_manager.LockManager;
import com.belnonex.hidrive.utils.AndroidHelper;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.io.File;

public class UploadEditedPdfFileModel {
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private FolderPermissionLoader folderPermissionLoader;
    @Inject
    private LockManager<String> lockManager;
    @Inject
    private Logger logger;
    @Inject
    private MessageBuilderFactory messageBuilderFactory;
    @Inject
    private RemotePermissionManager remotePermissionManager;
    @Inject
    private EntityCacheCleaner<FileInfo> thumbnailCacheCleaner;

    /**
     * A PublishSubject, so subscribers to getFileUploaded only receive results emitted after they
     * subscribe.
     */
    private PublishSubject<UploadFileResult> fileUploadedSubject = PublishSubject.create();
    /**
     * The same object as the subject, typed as Observable for callers.
     */
    private Observable<UploadFileResult> fileUploaded = fileUploadedSubject;
    private Context context;

    /**
     * Only the context is set here; the injected fields must already be filled by the injector
     * before upload is called.
     */
    public UploadEditedPdfFileModel() {
        this.context = AppContextWrapper.create().getContext();
    }

    public void upload(Uri fileUri, Optional<String> password) {
        String localFilePath = fileUri.getPath();
        // The remote location comes from the local file; its parent becomes the upload directory,
        // and the entity's display name joined to it forms the path used as the lock key.
        String currentDirPath = new RemotePathExtractor(context, new File(localFilePath)).getRemotePath();
        String remoteDirPath = FileUtils.getParentDirPath(currentDirPath);
        String fileName = new EntityProviderFactory().create(context, fileUri).getName();
        String remoteFilePath = remoteDirPath + "/" + fileName;

        // Taken before the asynchronous check, so every exit below, including the job listener,
        // has to release it.
        lockManager.lock(remoteFilePath);
        // The permission lookup runs on an io thread, and the result is handled on the main
        // thread, where messages are shown and the job is queued.
        isWritable(remoteDirPath).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result) {
                        startUpload(fileUri, remoteDirPath, remoteFilePath, password);
                    } else {
                        lockManager.unlock(remoteFilePath);
                        showMessage(R.string.error_upload_no_writable_permissions_to_team_folder);
                    }
                }, error -> {
                    lockManager.unlock(remoteFilePath);
                    logger.printStackTrace(error);
                    showMessage(R.string.error_generic_message);
                });
    }

    /**
     * Only team folders need a real permission lookup; any other directory counts as writable at
     * once.
     */
    private Single<Boolean> isWritable(String dirPath) {
        if (isPublicFolder(dirPath)) {
            return folderPermissionLoader.isFolderWritable(dirPath);
        } else {
            return Single.just(true);
        }
    }

    private boolean isPublicFolder(String dirPath) {
        return new TeamFoldersFilePredicate(context).satisfied(dirPath);
    }

    private void startUpload(final Uri fileUri, final String remoteDirPath,
                             final String remoteFilePath, final Optional<String> pdfPassword) {
        // Saving and copying both run on an io thread; an exception from either, such as a wrong
        // password, reaches the error handler, which releases the lock and logs but shows no
        // message.
        Observable.just(fileUri)
                .doOnNext(uri -> savePdfDocument(uri.getPath(), pdfPassword))
                .flatMap(uri -> AndroidHelper.copyFileAndGetTemporaryUri(context, uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uri -> {
                    // Adds the job or replaces an existing one; the lock stays held until the
                    // job's listener reports back.
                    filesLoadingModel.execute(service -> {
                        service.addOrReplaceUploadJobIfExist(BackgroundJobFactory.getInstance()
                                .createSafeUploadJob(context, uri, remoteDirPath,
                                        createUploadJobListener(remoteFilePath), JobType.DEFAULT));
                    });
                }, error -> {
                    lockManager.unlock(remoteFilePath);
                    logger.printStackTrace(error);
                });
    }

    /**
     * Unencrypted documents are re-saved in place with unused objects removed. Encrypted ones are
     * never re-saved: with a password, the default security handler or the standard one using that
     * password must succeed, else this throws; without a password the document counts as
     * authorized.
     */
    private void savePdfDocument(String localFilePath, final Optional<String> password) throws Exception {
        PDFDoc pdfDoc = new PDFDoc(localFilePath);
        try {
            if (pdfDoc.isEncrypted()) {
                boolean isDocumentAuthorized = true;
                if (password.isPresent()) {
                    final String userPassword = password.get();
                    isDocumentAuthorized = pdfDoc.initSecurityHandler() || pdfDoc.initStdSecurityHandler(userPassword);
                }
                if (!isDocumentAuthorized) {
                    throw new Exception(
                            "The password for pdf document is incorrect"
                    );
                }
            } else {
                pdfDoc.save(localFilePath, SDFDoc.SaveMode.REMOVE_UNUSED, null);
            }
        } finally {
            // Closing in finally frees the document even when the password check throws.
            pdfDoc.close();
        }
    }

    private void showMessage(int messageId) {
        messageBuilderFactory.create()
                .setText(messageId)
                .build(context)
                .show();
    }

    public Observable<UploadFileResult> getFileUploaded() {
        return fileUploaded;
    }

    public void addUriToIgnore(Uri fileUri) {
        // Does nothing when no FileObserverService instance exists; otherwise that service ignores
        // the local path.
        FileObserverService fileObserverService = FileObserverService.getInstanceIfExists();
        if (fileObserverService != null) {
            fileObserverService.ignorePath(fileUri.getPath());
        }
    }

    /**
     * Success and failure both release the lock and emit a result, and success also clears the
     * cached thumbnail for the uploaded file; completion and auto-upload deactivation are ignored.
     */
    private UploadJobListener createUploadJobListener(final String remoteFilePath) {
        return new UploadJobListener() {
            @Override
            public void onUploadFileFail(String s) {
                lockManager.unlock(remoteFilePath);
                // The failure text is wrapped in a new Throwable so subscribers receive it as an
                // UploadFileResult.Error.
                fileUploadedSubject.onNext(new UploadFileResult.Error(new Throwable(s)));
            }

            @Override
            public void onUploadFileSuccess(String s, RemoteFileInfo fileInfo) {
                lockManager.unlock(remoteFilePath);
                thumbnailCacheCleaner.clean(fileInfo);
                fileUploadedSubject.onNext(new UploadFileResult.Success(fileInfo));
            }

            @Override
            public void onUploadComplete() {
            }

            @Override
            public void onAutoUploadDeactivated() {
            }
        };
    }
}
