/*
 * Adapts the backup SDK's remote-storage interface to HiDrive calls. Each directory, delete and
 * zip operation prefixes the given path with the backup directory, runs a gateway on the IO
 * scheduler and reports through the SDK's Completion on one shared notification thread. Uploads
 * and downloads instead build a background job synchronously, start it at once and return a
 * CancelToken that reports an interruption to the error action and then cancels the job. Transfer
 * failures are turned into backup exceptions for the Completion and also reported to
 * onErrorOccursAction, which defaults to a no-op. The constructor fills the injected fields, and
 * every operation relies on them.
 */
package com.belnonex.hidrive.backup;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.annimon.stream.function.Function;
import com.syvera.general.RemoteBackupAdapter;
import com.syvera.general.exceptions.ConnectionProblemBackupException;
import com.syvera.general.exceptions.DownloadFileBackupException;
import com.syvera.general.exceptions.InterruptedBackupException;
import com.syvera.general.exceptions.InterruptedRestoreException;
import com.syvera.general.exceptions.NoInternetAvailableBackupException;
import com.syvera.general.exceptions.UploadFileBackupException;
import com.google.inject.Inject;
import com.belnonex.hidrive.api.annotations.PrivateFolder;
import com.belnonex.hidrive.api.bll.encrypting.EncryptedDeleteGatewayFactoryImpl;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.core.annotations.availability.Network;
import com.belnonex.hidrive.core.annotations.availability.Wifi;
import com.belnonex.hidrive.core.api.bll.directory.create.CreateDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.directory.get.GetDirectoryGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.inflatezip.InflateZipGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.filesystem.delete_fs.DeleteFsGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.background.jobs.interfaces.BackgroundJobActivityListener;
import com.belnonex.hidrive.core.exception.CanNotDownloadFileException;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullParamAction;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.predicate.hidrivesdk.ConflictApiExceptionPredicate;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.core.utils.network.NoInternetConnectionException;
import com.belnonex.hidrive.provider.HidrivePathProvider;
import com.belnonex.hidrive.upload.BackgroundJobFactory;
import com.belnonex.hidrive.upload.JobType;

import de.belnonex.backupsdk.App.CancelToken;
import de.belnonex.backupsdk.App.IDirectory;
import de.belnonex.backupsdk.App.IHidriveAdapter;
import de.belnonex.backupsdk.App.IMember;
import de.belnonex.backupsdk.Backup.Exceptions.BackupSDKException;
import de.belnonex.backupsdk.Backup.Exceptions.RemoteFileNotExistsException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import roboguice.RoboGuice;

class HiDriveRemoteBackupAdapter implements RemoteBackupAdapter {
    /**
     * Chunk size that getZipSize returns while Wi-Fi is available: 5 * 1024 * 1024 = 5,242,880
     * bytes.
     */
    private final long WIFI_ZIP_SIZE = 5 * 1024 * 1024;
    /**
     * Chunk size that getZipSize returns whenever Wi-Fi is not reported available: 3 * 1024 * 1024
     * = 3,145,728 bytes.
     */
    private final long WLAN_ZIP_SIZE = 3 * 1024 * 1024;

    /**
     * A single-thread scheduler runs completion callbacks one at a time, in the order their
     * results arrive.
     */
    private final Scheduler schedulerForNotifyingCompletions = Schedulers.from(Executors.newSingleThreadExecutor());
    /**
     * Only the upload job factory uses this.
     */
    private final Context context;
    /**
     * Prefix joined to relative paths by plain string concatenation, with no separator inserted,
     * so "/b/" + "x.zip" gives "/b/x.zip" but "/b" + "x.zip" gives "/bx.zip".
     */
    private final String backupDirPath;

    /**
     * Read before each transfer starts and again inside failure handlers to tell a lost connection
     * from a connection problem.
     */
    @Inject
    @Network
    Availability internetAvailability;

    @Inject
    @Wifi
    private Availability wifiAvailability;

    /**
     * Every gateway factory created in this class is given this client.
     */
    @Inject
    @PrivateFolder
    private ApiClientWrapper apiClientWrapper;

    @Inject
    private HidrivePathProvider hidrivePathProvider;

    @Inject
    @ToastMessage
    private MessageBuilderFactory messageBuilderFactory;

    /**
     * Receives error events for the surrounding backup model, separately from Completion results;
     * the setter keeps it non-null.
     */
    ParamAction<Throwable> onErrorOccursAction = new NullParamAction<>();

    HiDriveRemoteBackupAdapter(Context context, String backupDirPath) {
        // Fills the @Inject fields from the application injector; every operation below
        // dereferences them.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);

        this.context = context;
        this.backupDirPath = backupDirPath;
    }

    private String getBackupDirFullPath() {
        return backupDirPath;
    }

    final void log(String message) {
        // The tag is the runtime class's simple name, so a subclass logs under its own name.
        Log.d(getClass().getSimpleName(), message);
    }

    final void setOnErrorOccursAction(ParamAction<Throwable> action) {
        // A null argument becomes a no-op action, so callers of execute never need a null check.
        onErrorOccursAction = action != null ? action : new NullParamAction<>();
    }

    @Override
    public CancelToken uploadFile(String localFile, String remoteFileName, IHidriveAdapter.Completion<Boolean> completion) {
        log("uploadFile");

        // Without connectivity no job is created: the error action and the Completion each receive
        // their own NoInternetAvailableBackupException synchronously on the caller's thread, and a
        // no-op token is returned.
        if( internetAvailability.available() ) {
            // Only the parent folder of this full remote path is used as the upload target in
            // createUploadBackupJob.
            BaseBackgroundJob baseJob = createUploadBackupJob(localFile, getBackupDirFullPath() + remoteFileName, completion);
            baseJob.start();

            // Cancelling first reports InterruptedBackupException to the error action, then
            // cancels the job; the Completion is not called here.
            return () -> {
                log("uploadFile - cancel");
                onErrorOccursAction.execute(new InterruptedBackupException());
                baseJob.cancel();
            };
        }else{
            onErrorOccursAction.execute(new NoInternetAvailableBackupException());
            completion.complete(false, new NoInternetAvailableBackupException());

            return () -> {};
        }
    }

    @Override
    public CancelToken downloadFile(String file, IHidriveAdapter.Completion<String> completion) {
        log("downloadFile" + file);

        if( internetAvailability.available() ) {
            // The prefix is added only when missing, so both forms work: with backup dir "/b/",
            // "x.zip" becomes "/b/x.zip" while "/b/x.zip" is left unchanged.
            String pathToDownload = !file.startsWith(getBackupDirFullPath()) ? getBackupDirFullPath() + file : file;
            BaseBackgroundJob baseJob = createDownloadBackupJob(pathToDownload, completion);
            baseJob.start();

            // Cancelling reports InterruptedRestoreException to the error action before cancelling
            // the job.
            return () -> {
                log("downloadFile - cancel");
                onErrorOccursAction.execute(new InterruptedRestoreException());
                baseJob.cancel();
            };
        }else{
            onErrorOccursAction.execute(new NoInternetAvailableBackupException());
            completion.complete(null, new NoInternetAvailableBackupException());

            return () -> {};
        }
    }

    @Override
    public void createDirectory(final String dir, final IHidriveAdapter.Completion<Boolean> completion) {
        log("createDirectory " + dir);

        CreateDirectoryGatewayFactoryImpl gatewayFactory = new CreateDirectoryGatewayFactoryImpl(apiClientWrapper);

        // Gateway work runs on the IO pool and results are observed on the single-thread
        // scheduler, so completions of these gateway calls never overlap.
        gatewayFactory.create(getBackupDirFullPath() + dir)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(schedulerForNotifyingCompletions)
                .subscribe(result -> {

                    if( result.getError() == null ) {
                        completion.complete(true, null);
                        log("createDirectory success");
                    }else if( folderAlreadyExist(result.getError()) ){
                        //Consider that dir was created
                        completion.complete(true, null);
                        log("createDirectory fail");
                    }else{
                        // Non-Exception throwables are wrapped so they fit the Completion's
                        // Exception parameter.
                        completion.complete(false, castThrowableToException(result.getError()));
                        log("createDirectory fail");
                    }
                });
    }

    @Override
    public void createRootBackupDir(IHidriveAdapter.Completion<Boolean> completion) {
        log("createRootBackupDir");

        CreateDirectoryGatewayFactoryImpl gatewayFactory = new CreateDirectoryGatewayFactoryImpl(apiClientWrapper);

        // Creates the backup directory itself, with no relative suffix.
        gatewayFactory.create(getBackupDirFullPath())
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(schedulerForNotifyingCompletions)
                .subscribe(result -> {

                    if( result.getError() == null ) {
                        completion.complete(true, null);
                        log("createRootBackupDir success");
                    }else if( folderAlreadyExist(result.getError()) ){
                        //Consider that dir was created
                        completion.complete(true, null);
                        log("createRootBackupDir fail - folder exist");
                    }else {
                        log("createRootBackupDir fail");
                        // The underlying error is replaced by a generic message, unlike
                        // createDirectory, which passes the gateway error through.
                        completion.complete(false, new BackupSDKException("Can't create root directory"));
                    }
                });
    }

    @Override
    public void removeBackup(String rootDirPath, IHidriveAdapter.Completion<Boolean> completion) {
        log("removeBackup");

        // The same instance is later searched for in the result's done list.
        RemoteFileInfo remoteFileInfo = new RemoteFileInfo(getBackupDirFullPath() + rootDirPath);
        DeleteFsGatewayFactoryImpl gatewayFactory = new DeleteFsGatewayFactoryImpl(apiClientWrapper);

        gatewayFactory.create(Collections.singletonList(remoteFileInfo), true)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(schedulerForNotifyingCompletions)
                .subscribe(result -> {
                    if (result.getError() != null) {
                        completion.complete(null, new BackupSDKException(result.getError()));
                        log("removeBackup fail");
                    } else if (result.getResult().getDone().contains(remoteFileInfo)) {
                        completion.complete(true, null);
                        log("removeBackup success");
                    } else {
                        completion.complete(null, new BackupSDKException(result.getError()));
                        log("removeBackup fail");
                    }
                });
    }

    @Override
    public void getDirectoryInfo(String dir, IHidriveAdapter.Completion<IDirectory> completion) {
        log("getDirectoryInfo" + dir);

        GetDirectoryGatewayFactoryImpl gatewayFactory = new GetDirectoryGatewayFactoryImpl(apiClientWrapper);

        gatewayFactory.create(getBackupDirFullPath() + dir, true)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(schedulerForNotifyingCompletions)
                .subscribe((DomainGatewayResult<RemoteFileInfo> result) -> {
                    if( result.getError() != null ){
                        completion.complete(null, castThrowableToException(result.getError()));
                        log("getDirectoryInfo fail");
                    }else{
                        // The members are the children of the listed directory, copied into an
                        // array of exactly their count, which is zero for an empty directory.
                        List<IMember> membersList = getIMembersListFromGatewayResult(result);
                        IMember[] members = new IMember[membersList.size()];
                        membersList.toArray(members);

                        // The returned IDirectory hands out the same captured array on every call.
                        IDirectory directoryInfo = () -> members;
                        completion.complete(directoryInfo, null);
                        log("getDirectoryInfo success");
                    }
                 });
    }

    private List<IMember> getIMembersListFromGatewayResult(DomainGatewayResult<RemoteFileInfo> result) {
        // Stream.of wraps the single listed directory, flatMap expands it into its children, and
        // each child is wrapped as a FileInfoMember.
        return Stream.of(result.getResult())
                .flatMap(new Function<RemoteFileInfo, Stream<FileInfo>>() {
                    @Override
                    public Stream<FileInfo> apply(RemoteFileInfo fileInfo) {
                        return Stream.of(fileInfo.getChilds());
                    }
                })
                .map(FileInfoMember::new)
                .collect(Collectors.toList());
    }

    @Override
    public void deleteFile(String file, IHidriveAdapter.Completion<Boolean> completion) {
        log("deleteFile");

        RemoteFileInfo remoteFileInfo = new RemoteFileInfo(getBackupDirFullPath() + file);
        // The delete goes through the encrypted delete gateway for a single file, unlike
        // removeBackup's filesystem delete over a list.
        EncryptedDeleteGatewayFactoryImpl gatewayFactory = new EncryptedDeleteGatewayFactoryImpl(apiClientWrapper);

        gatewayFactory.create(remoteFileInfo)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(schedulerForNotifyingCompletions)
                .subscribe(result -> {
                    if( result.getError() != null ){
                        completion.complete(false, castThrowableToException(result.getError()));
                        log("deleteFile fail");
                    }else{
                        completion.complete(true, null);
                        log("deleteFile success");
                    }
                });
    }

    @Override
    public void inflateZip(String zipFilePath, String destinationPath, IHidriveAdapter.Completion<Boolean> completion) {
        log("inflateZip");

        InflateZipGatewayFactoryImpl gatewayFactory = new InflateZipGatewayFactoryImpl(apiClientWrapper);
        // Both the zip path and the destination are resolved under the backup directory.
        gatewayFactory.create(getBackupDirFullPath() + zipFilePath, getBackupDirFullPath() + destinationPath)
                .execute()
                .subscribeOn(Schedulers.io())
                .observeOn(schedulerForNotifyingCompletions)
                .subscribe(result -> {
                    if( result.getError() == null ) {
                        completion.complete(true, null);
                        log("inflateZip success");
                    }else {
                        completion.complete(false, castThrowableToException(result.getError()));
                        log("inflateZip fail");
                    }
                });
    }

    private Exception castThrowableToException(Throwable throwable){
        // Exception instances are returned unchanged; anything else, such as an Error, is wrapped
        // as the cause of a new Exception.
        if(throwable instanceof Exception)
            return (Exception) throwable;

        return new Exception(throwable);
    }

    @Override
    public long getZipSize() {
        long zipSize;

        // Wi-Fi is checked on every call, so a change in connection type affects the next chunk
        // size.
        if (wifiAvailability.available()) {
            zipSize = WIFI_ZIP_SIZE;
        } else {
            zipSize = WLAN_ZIP_SIZE;
        }

        return zipSize;
    }

    /**
     * Builds the job on the caller's thread, which may be the completion thread: the SDK asks for
     * the next transfer from within a completion. The job is not started here.
     */
    private BaseBackgroundJob createDownloadBackupJob(String fullPath, IHidriveAdapter.Completion<String> completion) {
        // Observable.defer runs the callable on the subscribing thread, and blockingFirst returns
        // the one job emitted by Observable.just; an exception thrown while building reaches the
        // caller of downloadFile.
        BaseBackgroundJob baseJob = Observable.defer(new Callable<ObservableSource<? extends BaseBackgroundJob>>() {
            @Override
            public io.reactivex.Observable<? extends BaseBackgroundJob> call() {
                // The local file mirrors the remote path under the cache storage folder; only its
                // parent directory is passed to the job, and its path is what success reports.
                File downloadedFile = new File(hidrivePathProvider.getCacheStorageFolderPath() + File.separator + fullPath);

                BackgroundJobFactory backgroundJobFactory = BackgroundJobFactory.getInstance();
                BaseBackgroundJob baseJob = backgroundJobFactory.createDownloadJob(new RemoteFileInfo(fullPath), downloadedFile.getParent(),
                        new GetFileGatewayFactoryImpl(apiClientWrapper), false);
                baseJob.setActivityListener(new BackgroundJobActivityListener() {
                    @Override
                    public void onJobProgressChanged(BaseBackgroundJob job, long totalBytesDone, long totalBytes) {
                    }

                    @Override
                    public void onJobProgressChanged(BaseBackgroundJob job) {
                    }

                    @Override
                    public void onJobSuccess(BaseBackgroundJob job) {
                        // On success the Completion receives the local path of the downloaded
                        // file.
                        completion.complete(downloadedFile.getPath(), null);
                        log("download -- onJobSuccess");
                    }

                    @Override
                    public void onJobFail(BaseBackgroundJob job, Throwable error) {
                        log("download -- onJobFail. Message:" + error.getMessage());

                        // A missing remote file is reported only through the Completion, with no
                        // error action.
                        if (isFileNotExistsError(error)) {
                            completion.complete(null, new RemoteFileNotExistsException());
                        } else if (isNoInternetError(error) || isConnectionProblem(error)){
                            completion.complete(null, new NoInternetAvailableBackupException());
                            if( internetAvailability.available() )
                                onErrorOccursAction.execute(new ConnectionProblemBackupException());
                            else
                                onErrorOccursAction.execute(new NoInternetAvailableBackupException());
                        } else {
                            // Any other failure keeps only the message text in the Completion and
                            // raises DownloadFileBackupException on the error action.
                            completion.complete(null, new BackupSDKException(error.getMessage()));
                            onErrorOccursAction.execute(new DownloadFileBackupException());
                        }
                    }
                });

                return Observable.just(baseJob);
            }
        }).blockingFirst();

        return baseJob;
    }

    private BaseBackgroundJob createUploadBackupJob(String fileLocalPath, String fullRemotePath, IHidriveAdapter.Completion<Boolean> completion) {
        // Built synchronously on the caller's thread in the same defer/blockingFirst way as the
        // download job; it is not started here.
        BaseBackgroundJob baseJob = Observable.defer(() -> {
            // The upload target is the parent of the full remote path, so "/b/dir/x.zip" uploads
            // into "/b/dir", using the overwrite variant of the job.
            BaseBackgroundJob baseBackgroundJob = BackgroundJobFactory.getInstance().createUploadJobWithOverwrite(context, fileLocalPath, Uri.fromFile(new File(fileLocalPath)), new File(fullRemotePath).getParent(), null, JobType.PRIVATE);
            baseBackgroundJob.setActivityListener(new BackgroundJobActivityListener() {
                @Override
                public void onJobProgressChanged(BaseBackgroundJob job, long totalBytesDone, long totalBytes) {
                }

                @Override
                public void onJobProgressChanged(BaseBackgroundJob job) {
                }

                @Override
                public void onJobSuccess(BaseBackgroundJob job) {
                    log("upload onJobSuccess");
                    completion.complete(true, null);
                }

                @Override
                public void onJobFail(BaseBackgroundJob job, Throwable error) {
                    log("onUploadFileFail");
                    // Unlike downloads, the Completion always gets a generic BackupSDKException
                    // with the message only; the classification below affects only the error
                    // action.
                    completion.complete(false, new BackupSDKException(error.getMessage()));
                    if (isNoInternetError(error) || isConnectionProblem(error)) {
                        if( internetAvailability.available() )
                            onErrorOccursAction.execute(new ConnectionProblemBackupException());
                        else
                            onErrorOccursAction.execute(new NoInternetAvailableBackupException());
                    } else {
                        onErrorOccursAction.execute(new UploadFileBackupException());
                    }
                }
            });

            return Observable.just(baseBackgroundJob);
        }).blockingFirst();

        return baseJob;
    }

    private boolean folderAlreadyExist(Throwable throwable) {
        ConflictApiExceptionPredicate folderAlreadyExistPredicate = new ConflictApiExceptionPredicate();
        return folderAlreadyExistPredicate.satisfied(throwable);
    }

    private boolean isFileNotExistsError(Throwable throwable) {
        // Any CanNotDownloadFileException is treated as a missing remote file.
        return throwable instanceof CanNotDownloadFileException;
    }

    final boolean isNoInternetError(Throwable throwable) {
        return throwable instanceof NoInternetConnectionException;
    }

    final boolean isConnectionProblem(Throwable throwable) {
        boolean result = false;

        // SocketTimeoutException is an IOException but is excluded, so a timeout falls to the
        // generic branch, giving DownloadFileBackupException or UploadFileBackupException rather
        // than a connection error.
        if(    throwable instanceof IOException
            && !(throwable instanceof SocketTimeoutException) )
            result = true;

        return result;
    }

    /**
     * Exposes a FileInfo as an SDK member, reading name, size and type from it on each call.
     */
    private static class FileInfoMember implements IMember {
        private final FileInfo fileInfo;

        FileInfoMember(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        @Override
        public String getFullName() {
            return fileInfo.getName();
        }

        @Override
        public Long getFileSizeInByte() {
            return fileInfo.getContentLength();
        }

        @Override
        public MemberType getType() {
            MemberType type;

            // Anything not reported as a directory counts as a file.
            if (fileInfo.isDirectory()) {
                type = MemberType.Directory;
            } else {
                type = MemberType.File;
            }

            return type;
        }

    }
}
