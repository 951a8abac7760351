/*
 * Entry point for host apps. It runs a backup preview, a backup, a combined preview-and-backup, a
 * restore and a backup listing, each by chaining promises from the access, backup and restore
 * services and reporting through a Completion callback. The static isRunning flag, shared by every
 * instance, lets only one preview, backup or restore run at a time; the listing neither checks nor
 * sets it. currentAction holds the cancel token of the active promise stage and is replaced as
 * each stage starts, so cancel reaches the current step. Every failure reaches the caller wrapped
 * in BackupSDKException.
 */
package de.belnonex.backupsdk.HDAdapter;

import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.App.IHidriveAdapter;
import de.belnonex.backupsdk.App.ILogAdapter;
import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.Backup.Exceptions.AlreadyRunningException;
import de.belnonex.backupsdk.Backup.Exceptions.BackupSDKException;
import de.belnonex.backupsdk.Backup.Exceptions.VersionConflictException;
import de.belnonex.backupsdk.Backup.Models.Backup;
import de.belnonex.backupsdk.Backup.Models.BackupSettings;
import de.belnonex.backupsdk.Backup.Models.RestoreSettings;
import de.belnonex.backupsdk.Backup.Services.Access.IAccessService;
import de.belnonex.backupsdk.Backup.Services.Backup.IBackupService;
import de.belnonex.backupsdk.Backup.Services.Notification.INotificationService;
import de.belnonex.backupsdk.Backup.Services.Restore.IRestoreService;
import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;
import de.belnonex.backupsdk.HDAdapter.Models.ProcessReport;
import de.belnonex.backupsdk.Utils.Constants;
import de.belnonex.backupsdk.Utils.IoC.IoC;

import java.util.List;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

public class BackupSDK {
    /**
     * Set synchronously before any async work starts, and cleared in each final listener or by
     * cancel; being static, every other instance sees it too.
     */
    static boolean isRunning = false;

    @IoC.Inject
    private ILogAdapter logAdapter;
    /**
     * Null whenever nothing is in progress; otherwise the token of the latest promise started, not
     * of the whole chain.
     */
    CancelToken currentAction = null;


    @IoC.Inject
    private IDeviceAdapter deviceAdapter;
    @IoC.Inject
    private IHidriveAdapter hidriveAdapter;
    @IoC.Inject
    public IAccessService accessService;
    @IoC.Inject
    public IBackupService backupService;
    @IoC.Inject
    public IRestoreService restoreService;
    @IoC.Inject
    public INotificationService notificationService;
    @IoC.Inject
    public ILogger logger;

    /**
     * Registers the three host adapters as IoC singletons before injecting, so injection can
     * resolve the adapter-typed fields, including logAdapter, which is not assigned here.
     */
    public BackupSDK(IDeviceAdapter deviceAdapter, IHidriveAdapter hidriveAdapter, ILogAdapter logAdapter){
        this.deviceAdapter = deviceAdapter;
        this.hidriveAdapter = hidriveAdapter;
        IoC.registerSingleton(IDeviceAdapter.class, deviceAdapter);
        IoC.registerSingleton(IHidriveAdapter.class, hidriveAdapter);
        IoC.registerSingleton(ILogAdapter.class, logAdapter);
        IoC.inject(this);
    }

    /**
     * Takes every collaborator directly and does no IoC registration or injection, so the
     * logAdapter field is not set by this constructor.
     */
    BackupSDK(
            IDeviceAdapter deviceAdapter,
            IHidriveAdapter hidriveAdapter,
            IAccessService accessService,
            IBackupService backupService,
            IRestoreService restoreService,
            INotificationService notificationService,
            ILogger logger) {
        this.deviceAdapter = deviceAdapter;
        this.hidriveAdapter = hidriveAdapter;
        this.accessService = accessService;
        this.backupService = backupService;
        this.restoreService = restoreService;
        this.notificationService = notificationService;
        this.logger = logger;
    }

    /**
     * This method generates a backup preview based on the transmitted parameters.
     */
    public void startPreview(final BackupSettings settings, final Completion<Backup> completion){
       // Fails fast without touching the flag or token, so the operation already running is
       // unaffected.
       if (this.isRunning == true) {
           completion.fail(new AlreadyRunningException());
           return;
       }
        this.isRunning = true;

        Promise accessPromise = accessService.checkAccess(settings);
        // Keeps the access check cancellable until the preview stage replaces the token.
        currentAction = accessPromise.cancelToken();

        accessPromise.then(new Result.ChainPromise<Object, Backup, Exception>() {
            @Override
            public Promise<Result<Backup, Exception>> success(Object value) {
                // Runs only after the access check succeeds; the resulting Backup is the preview
                // later passed to startBackup.
                Promise<Result<Backup, Exception>> backupResultPromise = backupService.generateBackup(settings);
                currentAction = backupResultPromise.cancelToken();
                return backupResultPromise;
            }
        }).listen(new Result.Listener<Backup, Exception>() {
            @Override
            protected void success(Backup result) {
                logger.log(LogLevel.Info, "Backup Preview finished SUCCESSFULLY");
                // Flag and token are reset before the callback runs, so the callback may start
                // another operation without getting AlreadyRunningException.
                isRunning = false;
                currentAction = null;
                completion.success(result);
            }

            @Override
            protected void error(Exception error) {
                logger.log(LogLevel.Info, "Backup Preview FAILED");
                isRunning = false;
                currentAction = null;
                completion.fail(new BackupSDKException(error));
            }
        });
    }

    /**
     * This method executes a backup process based on the transmitted preview backup.
     */
    public void startBackup(final Backup backup, final Progress progress, final Completion<ProcessReport> completion){
        if (this.isRunning == true) {
            completion.fail(new AlreadyRunningException());
            return;
        }
        this.isRunning = true;

        // This overload skips the access check and processes the given preview directly.
        Promise<Result<ProcessReport, Exception>> result = backupService.process(backup);
        currentAction = result.cancelToken();
        // Progress for the backup is delivered through the notification service rather than
        // through the promise.
        notificationService.setBackupProgress(progress);
        result.listen(new Result.Listener<ProcessReport, Exception>() {
            @Override
            protected void success(ProcessReport result) {
                logger.log(LogLevel.Info, "Backup process finished");
                isRunning = false;
                currentAction = null;
                completion.success(result);
            }

            @Override
            protected void error(Exception error) {
                logger.log(LogLevel.Error, "Backup process failed ERROR = "+ error.getMessage());
                isRunning = false;
                currentAction = null;
                completion.fail(new BackupSDKException(error));
            }
        });
    }

    /**
     * This method executes the backup preview creation and a backup process in a single step.
     */
    public void startBackup(final BackupSettings settings, final Progress progress, final Completion<ProcessReport> completion){
        if (this.isRunning == true) {
            completion.fail(new AlreadyRunningException());
            return;
        }
        this.isRunning = true;

        Promise accessPromise = accessService.checkAccess(settings);
        currentAction = accessPromise.cancelToken();
        // Three stages run in order: access check, preview, then processing, and each stage stores
        // its own token in currentAction when it starts.
        Promise backupPromise = accessPromise.then(new Result.ChainPromise<Object, Backup, Exception>() {
            @Override
            public Promise<Result<Backup, Exception>> success(Object value) {
                Promise<Result<Backup, Exception>> backupResultPromise = backupService.generateBackup(settings);
                currentAction = backupResultPromise.cancelToken();
                return backupResultPromise;
            }
        }).then(new Result.ChainPromise<Backup, ProcessReport, Exception>() {
            @Override
            protected Promise<Result<ProcessReport, Exception>> success(Backup result) {
                Promise<Result<ProcessReport, Exception>> successResult = backupService.process(result);
                currentAction = successResult.cancelToken();
                return successResult;
            }
        });

        notificationService.setBackupProgress(progress);
        backupPromise.listen(new Result.Listener<ProcessReport, Exception>() {
            @Override
            protected void success(ProcessReport result) {
                // Unlike the other operations, neither outcome is logged here.
                isRunning = false;
                currentAction = null;
                completion.success(result);
            }

            @Override
            protected void error(Exception error) {
                isRunning = false;
                currentAction = null;
                completion.fail(new BackupSDKException(error));
            }
        });
    }


    /**
     * This method delivers a list of existing backups.
     */
    public void getAvailableBackups(final Completion<Backup[]> completion){
        restoreService.getAllBackups().listen(new Result.Listener<List<Backup>, Exception>() {
            @Override
            protected void success(List<Backup> result) {
                // The presized array lets toArray fill it in place; an empty list yields an empty
                // array.
                Backup[] backups = new Backup[result.size()];
                backups = result.toArray(backups);
                completion.success(backups);
            }

            @Override
            protected void error(Exception error) {
                completion.fail(new BackupSDKException(error));
            }
        });
    }

    /**
     * This method deploys a restore process based on that transmitted backup.
     * Fails with a version conflict if the backup was made by a newer version.
     */
    public void startRestore(final Backup backup, final RestoreSettings settings, final Progress progress, final Completion<ProcessReport> completion){
        // Checked before the running flag, so a backup from a newer version is rejected even while
        // another operation runs, and the flag stays unset. A compareTo result below zero means
        // the SDK's version orders before the backup's.
        if(Constants.version.compareTo(backup.version) < 0){
            completion.fail(new VersionConflictException(Constants.version, backup.version));
            return;
        }

        if (this.isRunning == true) {
            completion.fail(new AlreadyRunningException());
            return;
        }
        this.isRunning = true;

        Promise accessPromise = accessService.checkAccess(settings);
        currentAction = accessPromise.cancelToken();
        accessPromise.then(new Result.ChainPromise<Object, ProcessReport, Exception>() {
            @Override
            public Promise<Result<ProcessReport, Exception>> success(Object value) {
                // Restore progress is attached only once access is granted, inside the chain.
                notificationService.setRestoreProgress(progress);

                Promise<Result<ProcessReport, Exception>> successResult = restoreService.restoreBackup(backup, settings);
                currentAction = successResult.cancelToken();
                return successResult;
            }
        }).listen(new Result.Listener<ProcessReport, Exception>() {
            @Override
            protected void success(ProcessReport result) {
                isRunning = false;
                currentAction = null;
                completion.success(result);
            }

            @Override
            protected void error(Exception error) {
                isRunning = false;
                currentAction = null;
                completion.fail(new BackupSDKException(error));
            }
        });
    }

    /**
     * This method cancels the running backup or restore process.
     */
    public void cancel(){
        // Cancels only the stage whose token is stored. The flag is cleared even when there is no
        // token, so a new operation can start at once.
        if(currentAction != null){
            currentAction.cancel();
            currentAction = null;
        }
        isRunning = false;
    }

    /**
     * Result callback for each operation; every failure, including AlreadyRunningException and
     * VersionConflictException, arrives through fail.
     */
    public interface  Completion<T>{
        void success(T result);
        void fail(BackupSDKException error);
    }

    /**
     * Receives a FileStatus for each reported file during a backup or restore, via the
     * notification service.
     */
    public interface Progress{
        void progress(FileStatus fileStatus);
    }
}
