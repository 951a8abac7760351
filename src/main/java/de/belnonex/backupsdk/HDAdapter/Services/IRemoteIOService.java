/*
 * Declares asynchronous remote file operations. Each resolves a Promise with a Result that carries
 * either the value or the Exception. Only uploadFile and downloadFile accept a CancelToken.
 * getZipSize returns its value directly.
 */
package de.belnonex.backupsdk.HDAdapter.Services;

import de.belnonex.backupsdk.App.IDirectory;

import me.tatarka.ipromise.CancelToken;
import me.tatarka.ipromise.Promise;
import me.tatarka.ipromise.Result;

public interface IRemoteIOService {
    Promise<Result<Boolean, Exception>> uploadFile(String localPath, String remotePath, CancelToken token);

    Promise<Result<String, Exception>> downloadFile(String remotePath, CancelToken token);

    Promise<Result<Boolean, Exception>> createDirectory(String directoryPath);

    Promise<Result<Boolean, Exception>> deleteFile(String remotePath);

    Promise<Result<IDirectory, Exception>> getDirectoryInfo(String directoryPath);

    /**
     * Answers synchronously, unlike every other member here.
     */
    long getZipSize();

    Promise<Result<Boolean, Exception>> inflateZip(String remoteSrcPath, String remoteDstPath);
}
