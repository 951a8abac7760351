/*
 * Turns the callback-based IHidriveAdapter into the promise-based IRemoteIOService. Each method
 * creates a Deferred, logs the call at debug level and starts the adapter operation with a
 * Completion that resolves the Deferred as success or error. Upload and download tie the Deferred
 * to the caller's CancelToken and forward a cancellation to the token the adapter returns, but
 * only while the promise is still open. The completions do not all decide the same way: upload and
 * createDirectory treat a non-null error as failure, while the others treat a non-null value as
 * success.
 */
package de.belnonex.backupsdk.HDAdapter.Services;

import de.belnonex.backupsdk.App.IDirectory;
import de.belnonex.backupsdk.App.IHidriveAdapter;
import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.HDAdapter.ILogger;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Deferred;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

public class RemoteIOService implements IRemoteIOService {
    /**
     * Every remote operation and getZipSize delegate to this adapter, which is set once in the
     * constructor.
     */
    private IHidriveAdapter hidriveAdapter;
    private ILogger logger;

    public RemoteIOService(IHidriveAdapter adapter, ILogger logger) {
        hidriveAdapter = adapter;
        this.logger = logger;
    }

    @Override
    public Promise<Result<Boolean, Exception>> uploadFile(String localPath, String remotePath, CancelToken cancelToken) {
        // Passing the caller's token makes cancelling that token cancel this promise. The listener
        // below then passes the cancellation on to the adapter.
        final Deferred<Result<Boolean, Exception>> deferred = new Deferred<>(cancelToken);

        // The adapter returns its own App.CancelToken type, distinct from the ipromise one. The
        // listener needs this handle to stop the running upload.
        final de.belnonex.backupsdk.App.CancelToken token = hidriveAdapter.uploadFile(localPath, remotePath, new IHidriveAdapter.Completion<Boolean>() {
            @Override
            public void complete(Boolean value, Exception error) {
                // The error decides the outcome. If error is null the value is reported as success
                // even when it is null, so complete(null, null) gives success(null).
                if (error != null) {
                    deferred.resolve(Result.<Boolean, Exception>error(error));
                    return;
                }
                deferred.resolve(Result.<Boolean, Exception>success(value));
            }
        });

        // This logs after the upload has been started, so a completion from the adapter may run
        // before the message appears.
        logger.log(LogLevel.Debug, "HiDrive: upload file localPath= " + localPath + " remotePath(relative)= " + remotePath);

        // forward cancellation to the adapter while the promise is still open
        deferred.promise().cancelToken().listen(new CancelToken.Listener() {
            @Override
            public void canceled() {
                // The check skips forwarding when the upload has already resolved, including when
                // the adapter completed synchronously before this listener was registered.
                if (!deferred.promise().isClosed()) {
                    token.cancel();
                }
            }
        });

        return deferred.promise();
    }

    @Override
    public Promise<Result<String, Exception>> downloadFile(String remotePath, CancelToken cancelToken) {
        final Deferred<Result<String, Exception>> deferred = new Deferred<>(cancelToken);

        final de.belnonex.backupsdk.App.CancelToken token = hidriveAdapter.downloadFile(remotePath, new IHidriveAdapter.Completion<String>() {
            @Override
            public void complete(String value, Exception error) {
                // Here the value decides the outcome. complete("x", someError) gives success("x"),
                // and complete(null, null) gives an error Result holding null.
                if (value != null) {
                    deferred.resolve(Result.<String, Exception>success(value));
                } else {
                    deferred.resolve(Result.<String, Exception>error(error));
                }
            }
        });

        logger.log(LogLevel.Debug, "HiDrive: download file remotePath(relative)= " + remotePath);

        // Forwards cancellation to the adapter's download token in the same way as uploadFile, and
        // again only while the promise is open.
        deferred.promise().cancelToken().listen(new CancelToken.Listener() {
            @Override
            public void canceled() {
                if (!deferred.promise().isClosed()) {
                    token.cancel();
                }
            }
        });

        return deferred.promise();
    }

    @Override
    public Promise<Result<Boolean, Exception>> createDirectory(String directoryPath) {
        // Built without a CancelToken, so callers cannot cancel this operation through the
        // returned promise.
        final Deferred<Result<Boolean, Exception>> deferred = new Deferred<>();

        logger.log(LogLevel.Debug, "HiDrive: create directory remotePath(relative)= " + directoryPath);

        hidriveAdapter.createDirectory(directoryPath, new IHidriveAdapter.Completion<Boolean>() {
            @Override
            public void complete(Boolean value, Exception error) {
                // As in uploadFile, a null error gives success even if value is null.
                if (error != null) {
                    deferred.resolve(Result.<Boolean, Exception>error(error));
                    return;
                }
                deferred.resolve(Result.<Boolean, Exception>success(value));
            }
        });

        return deferred.promise();
    }

    @Override
    public Promise<Result<IDirectory, Exception>> getDirectoryInfo(String directoryPath) {
        final Deferred<Result<IDirectory, Exception>> deferred = new Deferred<>();

        logger.log(LogLevel.Debug, "HiDrive: get directory info remotePath(relative)= " + directoryPath);

        hidriveAdapter.getDirectoryInfo(directoryPath, new IHidriveAdapter.Completion<IDirectory>() {
            @Override
            public void complete(IDirectory value, Exception error) {
                // A null directory fails the result even when error is also null, so callers may
                // receive error(null).
                if (value != null) {
                    deferred.resolve(Result.<IDirectory, Exception>success(value));
                } else {
                    deferred.resolve(Result.<IDirectory, Exception>error(error));
                }
            }
        });

        return deferred.promise();
    }

    @Override
    public Promise<Result<Boolean, Exception>> deleteFile(String remotePath) {
        final Deferred<Result<Boolean, Exception>> deferred = new Deferred<>();

        logger.log(LogLevel.Debug, "HiDrive: delete file remotePath(relative)= " + remotePath);

        hidriveAdapter.deleteFile(remotePath, new IHidriveAdapter.Completion<Boolean>() {
            @Override
            public void complete(Boolean value, Exception error) {
                // The value decides here, so a non-null Boolean is success even when an error was
                // also passed.
                if (value != null) {
                    deferred.resolve(Result.<Boolean, Exception>success(value));
                } else {
                    deferred.resolve(Result.<Boolean, Exception>error(error));
                }
            }
        });

        return deferred.promise();
    }

    @Override
    public Promise<Result<Boolean, Exception>> inflateZip(String remoteSrcPath, String remoteDstPath) {
        final Deferred<Result<Boolean, Exception>> deferred = new Deferred<>();

        logger.log(LogLevel.Debug, "HiDrive: inflate zip remoteSrcPath(relative)= " + remoteSrcPath + " remoteDstPath= " + remoteDstPath);

        hidriveAdapter.inflateZip(remoteSrcPath, remoteDstPath, new IHidriveAdapter.Completion<Boolean>() {
            @Override
            public void complete(Boolean value, Exception error) {
                // As in deleteFile, complete(null, null) resolves to an error Result holding null.
                if (value != null) {
                    deferred.resolve(Result.<Boolean, Exception>success(value));
                } else {
                    deferred.resolve(Result.<Boolean, Exception>error(error));
                }
            }
        });

        return deferred.promise();
    }

    @Override
    public long getZipSize() {
        // Passes the adapter's value straight through without a promise or logging.
        return hidriveAdapter.getZipSize();
    }
}
