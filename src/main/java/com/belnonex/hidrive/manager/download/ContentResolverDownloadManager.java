/*
 * Downloads a remote file through the ContentResolver into a document inside a directory the user
 * picked, appending to whatever is already there. downloadFile creates the target document only
 * when none exists yet. It then builds a gateway whose output stream opens that document in append
 * mode, and can tell the gateway to shift past the bytes already saved. The gateway runs on an IO
 * thread and its results arrive on the main thread. Pausing leaves the partial document in place,
 * while cancel deletes it.
 */
package com.belnonex.hidrive.manager.download;

import android.content.ContentResolver;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.api.bll.file.get.GetFileGateway;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.background.AbstractPausingLoader;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.ProgressInfo;
import com.belnonex.hidrive.manager.download.file_shift.factory.FileShiftStrategyFactory;
import com.belnonex.hidrive.manager.download.file_shift.factory.IFileShiftStrategyFactory;
import com.belnonex.hidrive.core.utils.AndroidHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class ContentResolverDownloadManager extends BaseDownloadManager {

    private final DocumentFile pickedDir;
    private final ContentResolver contentResolver;
    /**
     * Write-append mode, so data written by a later call goes after the existing content instead
     * of overwriting it.
     */
    private final String STREAM_MODE = "wa";
    /**
     * Kept across calls: once created and still present, the same document is written by later
     * downloadFile calls instead of a new one being created.
     */
    private DocumentFile fileForSave;
    private final IFileShiftStrategyFactory fileShiftStrategyFactory = new FileShiftStrategyFactory();

    public ContentResolverDownloadManager(ContentResolver contentResolver,
                                          DocumentFile pickedDir,
                                          GetFileGatewayFactory getFileGatewayFactory) {
        super(getFileGatewayFactory);
        this.contentResolver = contentResolver;
        this.pickedDir = pickedDir;
    }

    @Override
    public void downloadFile(final String fullPath, final File toFile, boolean addShift,
                             ParamAction<Boolean> onSuccess, ParamAction<Throwable> onError) {
        // Resets the status so onDownloadProgress forwards progress again after the status was
        // changed by an earlier pause or cancel.
        status = AbstractPausingLoader.LoaderStatus.NONE;
        // A new document is created only when there is none yet or it no longer exists, for
        // example after cancel deleted it.
        if (fileForSave == null || !fileForSave.exists()) {
            fileForSave = pickedDir.createFile(
                    AndroidHelper.getMimeType(toFile.getName()),
                    toFile.getName()
            );
        }
        createGateway(fullPath);
        Throwable throwable = null;
        if(addShift){
            if (gateway instanceof GetFileGateway && fileForSave != null) {
                ((GetFileGateway) gateway).addFileShift(fileShiftStrategyFactory.create(fullPath)
                        .getFileShift(fileForSave.length()));
            } else {
                // A shift needs a GetFileGateway and an existing target. Without either, the error
                // goes to onError and the gateway is never executed.
                throwable = new Throwable("Can't append data to the file.");
            }
        }
        if (throwable != null) onError.execute(throwable);
        else {
            gateway.execute()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(result ->
                            {
                                // A result that carries an error is routed to onError too, so
                                // onSuccess only ever receives results without an error.
                                if (result.getError() != null) {
                                    onError.execute(result.getError());
                                } else {
                                    onSuccess.execute(result.getResult());
                                }
                            },
                            onError::execute
                    );

        }
    }

    private void createGateway(String fullPath) {
        gateway = getFileGatewayFactory.create(fullPath,
                new StreamReadingGateway.Listener() {

                    @Override
                    public OutputStream onPrepareOutputStream() throws IOException {
                        try {
                            // The stream is opened when the gateway asks for it, so it writes to
                            // whatever document fileForSave refers to at that moment.
                            return contentResolver.openOutputStream(fileForSave.getUri(), STREAM_MODE);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // Rethrown after logging so the gateway sees the failure instead of
                            // receiving a null stream.
                            throw e;
                        }
                    }

                    @Override
                    public void onDownloadProgress(long downloadedSize, long totalSize) {
                        // Updates are dropped once the loader status is anything other than NONE.
                        if (progressListener != null && status == AbstractPausingLoader.LoaderStatus.NONE) {
                            progressListener.onDownloadProgress(new ProgressInfo(downloadedSize, totalSize));
                        }
                    }
                });
    }

    @Override
    public void cancel() {
        // super.cancel also calls stopGateway, so stopping the stream is requested before the
        // partial document is removed.
        super.cancel();
        deleteFile();
    }

    private void deleteFile(){
        if(fileForSave != null && fileForSave.exists()){
            fileForSave.delete();
        }
    }
}
