/*
 * Downloads one remote file into a local file through a gateway built for each call by the
 * injected factory. downloadFile resets the shared status and remembers the target. It then builds
 * the gateway with a listener that opens the output stream and relays progress, and, when
 * appending, tells the gateway where to resume. The gateway runs on the io scheduler and results
 * are reported on the main thread. cancel runs the inherited cancel and then deletes whatever file
 * the last downloadFile call targeted.
 */
package com.belnonex.hidrive.manager.download;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.api.bll.file.get.GetFileGateway;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.background.AbstractPausingLoader;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.ProgressInfo;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.manager.download.file_shift.factory.FileShiftStrategyFactory;
import com.belnonex.hidrive.manager.download.file_shift.factory.IFileShiftStrategyFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class DownloadManager extends BaseDownloadManager {

    /**
     * Target of the most recent downloadFile call; cancel deletes it, and it stays null until the
     * first download.
     */
    private File saveFile = null;
    /**
     * Builds, per remote name, the strategy that maps the current local file length to the shift
     * handed to the gateway when appending.
     */
    private final IFileShiftStrategyFactory fileShiftStrategyFactory;

    public DownloadManager(GetFileGatewayFactory getFileGatewayFactory) {
        super(getFileGatewayFactory);
        fileShiftStrategyFactory = new FileShiftStrategyFactory();
    }

    @Override
    public void downloadFile(@NonNull String remoteFilename, @NonNull File targetFile, boolean append,
                             @NonNull ParamAction<Boolean> successAction,
                             @NonNull ParamAction<Throwable> callback) {
        // Resetting to NONE re-enables progress forwarding in the listener, which only relays
        // while status is NONE.
        status = AbstractPausingLoader.LoaderStatus.NONE;
        saveFile = targetFile;
        // Parent directories must exist before the listener opens the FileOutputStream; mkdirs
        // does nothing when they already exist.
        targetFile.getParentFile().mkdirs();
        createGateway(remoteFilename, targetFile, append);
        Throwable error = null;
        // Resuming needs the gateway's addFileShift, so only a GetFileGateway can append; with any
        // other gateway the download is not started and the callback gets the error instead.
        if (append) {
            if (gateway instanceof GetFileGateway) {
                ((GetFileGateway) gateway).addFileShift(fileShiftStrategyFactory.create(remoteFilename).getFileShift(targetFile.length()));
            } else {
                error = new Throwable("Can't append data to the file.");
            }
        }
        if (error != null) {
            callback.execute(error);
        } else {
            // An error carried inside the result and an error raised by the stream both end in the
            // callback.
            gateway.execute()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            result -> {
                                if (result.getError() == null) {
                                    successAction.execute(result.getResult());
                                } else {
                                    callback.execute(result.getError());
                                }
                            },
                            error1 -> callback.execute(error1)
                    );
        }
    }

    private void createGateway(@NonNull final String remoteFilename,
                               @NonNull final File targetFile,
                               final boolean append) {
        gateway = getFileGatewayFactory.create(remoteFilename, new StreamReadingGateway.Listener() {
            @Override
            public OutputStream onPrepareOutputStream() throws IOException {
                try {
                    // The append flag keeps the existing bytes, matching the shift requested in
                    // downloadFile. A FileNotFoundException is printed and propagates like other
                    // IOExceptions.
                    return new BufferedOutputStream(new FileOutputStream(targetFile, append));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

            @Override
            public void onDownloadProgress(long loadedBytes, long totalBytes) {
                // Progress is dropped when no listener is set or once status has moved away from
                // NONE.
                if (progressListener != null && status == AbstractPausingLoader.LoaderStatus.NONE) {
                    progressListener.onDownloadProgress(new ProgressInfo(loadedBytes, totalBytes));
                }
            }
        });
    }

    @Override
    public void cancel() {
        super.cancel();
        // Removes the whole target file, including bytes kept from earlier when appending.
        deleteFile();
    }

    private void deleteFile() {
        if (saveFile != null) {
            FileUtils.deleteFile(saveFile);
        }
    }
}
