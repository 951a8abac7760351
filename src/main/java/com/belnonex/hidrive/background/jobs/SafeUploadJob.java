/*
 * Uploads a local file under a temporary remote name and, once that upload succeeds, renames the
 * remote copy to the file's own name, overwriting any file already there. The base upload job is
 * built with a null listener and then given a SafeUploadListener. That listener holds back the
 * base job's success and completion callbacks until the rename finishes, forwards them to the
 * caller's listener, and then patches the cached entry for the file. The job keeps both the
 * temporary and the final remote path, so it can be matched to either file while it runs.
 */
package com.belnonex.hidrive.background.jobs;

import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.bll.OnExist;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedDeleteGatewayFactory;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedRenameGateway;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedRenameGatewayFactory;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderType;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.error_localizer.LocalizedErrorMessageFactory;
import com.belnonex.hidrive.bll.EntityProviderFactory;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.jobs.interfaces.NullUploadJobListener;
import com.belnonex.hidrive.core.background.jobs.interfaces.UploadJobListener;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.utils.FileInfoUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class SafeUploadJob extends UploadJob {
    private static final String TMP_FILE_EXTENSION = ".tmp";
    /**
     * Static and shared by every instance; each name lookup below creates a fresh entity provider
     * from it.
     */
    private static final EntityProviderFactory entityProviderFactory = new EntityProviderFactory();
    private final String originalFileName;
    private final String fullRemoteOriginalFilePath;
    private final String fullRemoteTmpFilePath;
    private final UploadJobListener uploadJobListener;

    public SafeUploadJob(Context context, String remoteDirectoryPath, Uri uri, UploadJobListener listener,
                         CreateFileGatewayFactory createFileGatewayFactory,
                         PartialUploadFileGatewayFactory partialUploadFileGatewayFactory,
                         CreateDirectoryGatewayFactory createDirectoryGatewayFactory,
                         EncryptedDeleteGatewayFactory encryptedDeleteGatewayFactory,
                         GetFileGatewayFactory getFileGatewayFactory,
                         PutFileGatewayFactory putFileGatewayFactory,
                         GetDirectoryGatewayFactory getDirectoryGatewayFactory,
                         EncryptedRenameGatewayFactory encryptedRenameGatewayFactory,
                         RemotePathFormatter remotePathFormatter,
                         LocalizedErrorMessageFactory localizedErrorMessageFactory) {
        // The base job uploads to the temporary name and reports to a null listener, because the
        // real listener is only installed by setUploadListener after super returns; only static
        // helpers can be called inside this call.
        super(context, uri.getPath(), remoteDirectoryPath, getTmpRemoteFileName(context, uri), uri,
                NullUploadJobListener.INSTANCE, createFileGatewayFactory, partialUploadFileGatewayFactory,
                createDirectoryGatewayFactory, encryptedDeleteGatewayFactory, getFileGatewayFactory,
                putFileGatewayFactory, getDirectoryGatewayFactory, remotePathFormatter,
                localizedErrorMessageFactory);
        this.originalFileName = getOriginalFileName(context, uri);
        this.fullRemoteOriginalFilePath = getFullRemoteOriginalFilePath(context, remoteDirectoryPath, uri);
        this.fullRemoteTmpFilePath = getFullRemoteTmpFilePath(context, remoteDirectoryPath, uri);
        // The caller's listener is wrapped, so every callback the base job sends passes through
        // SafeUploadListener before reaching it.
        this.uploadJobListener = new SafeUploadListener(context, getOriginalFileName(context, uri),
                listener, encryptedRenameGatewayFactory);
        setUploadListener(uploadJobListener);
    }

    @Override
    protected PausingUploaderType getPausingUploaderType() {
        return PausingUploaderType.OVERWRITE;
    }

    @Override
    public String getFileName() {
        // Reports the final name, not the temporary one the base job uploads under.
        return originalFileName;
    }

    @Override
    public boolean isAssociatedWith(FileInfo file) {
        // A remote file belongs to this job if its decoded full path equals either the final or
        // the temporary path, so the partly uploaded temporary file is matched as well.
        String fullRemoteFilePath = FileInfoUtils.getFullPathWithDecodedFileName(file);
        return fullRemoteFilePath.equals(fullRemoteOriginalFilePath) || fullRemoteFilePath.equals(fullRemoteTmpFilePath);
    }

    @Override
    protected void cancelLoading() {
        super.cancelLoading();
        // After the base cancel, a failure whose message is the class name followed by "Upload
        // canceled" goes through the wrapping listener to the caller's listener.
        uploadJobListener.onUploadFileFail(SafeUploadJob.class.getSimpleName() + " Upload canceled");
    }

    @Override
    protected boolean isEqual(Object obj) {
        // Two jobs are equal when they target the same final remote path, whatever their temporary
        // names.
        return obj instanceof SafeUploadJob
                && ((SafeUploadJob) obj).fullRemoteOriginalFilePath.equals(this.fullRemoteOriginalFilePath);
    }

    private String getFullRemoteTmpFilePath(Context context, String remoteDirectoryPath, Uri uri) {
        // Uses the same temporary name that the constructor hands to the base job, joined to the
        // directory with a single "/".
        return remoteDirectoryPath + "/" + getTmpRemoteFileName(context, uri);
    }

    private String getFullRemoteOriginalFilePath(Context context, String remoteDirectoryPath, Uri uri) {
        return remoteDirectoryPath + "/" + getOriginalFileName(context, uri);
    }

    private static String getTmpRemoteFileName(Context context, Uri uri) {
        String remoteFileName = getOriginalFileName(context, uri);
        String remoteFileNameWithoutExtension = FileUtils.extractFileNameWithoutExtension(remoteFileName);
        // The temporary name is the original name with its extension removed by FileUtils and
        // ".tmp" appended, in the same directory as the final file.
        return remoteFileNameWithoutExtension + TMP_FILE_EXTENSION;
    }

    private static String getOriginalFileName(Context context, Uri uri) {
        // The name comes from the entity provider for the URI, not from the URI path, and a new
        // provider is created on each call.
        return entityProviderFactory.create(context, uri).getName();
    }

    /**
     * Failure and auto-upload-deactivated pass straight to the wrapped listener, while success
     * first triggers the rename and completion is sent only after it.
     */
    private static class SafeUploadListener implements UploadJobListener {
        private final String originalFileName;
        private final UploadJobListener delegatedUploadListener;
        private final EncryptedRenameGatewayFactory encryptedRenameGatewayFactory;
        @Inject
        private ICachedRemoteFileMgr cachedRemoteFileMgr;
        @Inject
        private Logger logger;

        SafeUploadListener(Context context, String originalFileName, UploadJobListener uploadListener,
                           EncryptedRenameGatewayFactory encryptedRenameGatewayFactory) {
            // Fills the @Inject fields before any callback can use cachedRemoteFileMgr or logger.
            RoboGuice.getInjector(context).injectMembersWithoutViews(this);
            this.originalFileName = originalFileName;
            this.delegatedUploadListener = uploadListener;
            this.encryptedRenameGatewayFactory = encryptedRenameGatewayFactory;
        }

        @Override
        public void onUploadFileFail(String errorMessage) {
            delegatedUploadListener.onUploadFileFail(errorMessage);
        }

        @Override
        public void onUploadFileSuccess(String path, RemoteFileInfo successUploadedFileInfo) {
            // The uploaded file's path is the temporary one; the rename gives it originalFileName
            // and, with OVERWRITE, replaces a file already holding that name. The uploaded info is
            // passed as the default when the rename result is not a RemoteFileInfo.
            renameTargetFile(encryptedRenameGatewayFactory, successUploadedFileInfo.getPath(), originalFileName)
                    .map(domainGatewayResult -> Cast.castOrDefault(domainGatewayResult.getResult(), RemoteFileInfo.class,
                                    successUploadedFileInfo))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(uploadedFileInfo -> {
                        // On the main thread the caller first gets success with the renamed file's
                        // info, then completion, and only then is the cache patched; a rename
                        // error becomes a failure carrying the throwable's text, with no
                        // completion after it.
                        delegatedUploadListener.onUploadFileSuccess(path, uploadedFileInfo);
                        delegatedUploadListener.onUploadComplete();
                        updateFileInfoInCacheToPreventDataInconsistency(uploadedFileInfo);
                    }, throwable -> delegatedUploadListener.onUploadFileFail(throwable.toString()));
        }

        @Override
        public void onAutoUploadDeactivated() {
            delegatedUploadListener.onAutoUploadDeactivated();
        }

        @Override
        public void onUploadComplete() {
            // callback will be called after successful rename operation
        }

        private Single<DomainGatewayResult<FileInfo>> renameTargetFile(
                EncryptedRenameGatewayFactory encryptedRenameGatewayFactory, String remoteFilePath,
                String nameToSet) {
            EncryptedRenameGateway renameGateway = encryptedRenameGatewayFactory.create(new RemoteFileInfo(remoteFilePath), nameToSet);
            // firstOrError keeps the first result the gateway emits and turns an empty stream into
            // an error, which ends in the failure branch above.
            renameGateway.setOnExists(OnExist.OVERWRITE);
            return renameGateway.execute()
                    .firstOrError();
        }

        private void updateFileInfoInCacheToPreventDataInconsistency(RemoteFileInfo uploadedFileInfo) {
            Single.just(uploadedFileInfo.getPath())
                    .flatMap(itemPath -> {
                        // A missing cache entry becomes an error that is only logged, leaving the
                        // cache unchanged.
                        RemoteFileInfo item = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(itemPath);
                        if(item == null) {
                            return Single.error(new RuntimeException("No item in cache"));
                        }
                        // Only size and modification time are copied from the renamed file before
                        // the item is written back through buildMissingTreeAndInsertDir.
                        item.setContentLength(uploadedFileInfo.getContentLength());
                        item.setLastModified(uploadedFileInfo.getLastModified());
                        cachedRemoteFileMgr.buildMissingTreeAndInsertDir(item);
                        return Single.just(item);
                    }).subscribeOn(Schedulers.io())
                    .subscribe(next -> {}, throwable -> logger.printStackTrace(throwable));
        }
    }
}
